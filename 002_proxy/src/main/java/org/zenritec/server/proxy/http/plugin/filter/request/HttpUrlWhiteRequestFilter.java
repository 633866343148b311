/*
 * Lets a request pass the chain at once when its path, without the query string, matches a
 * configured pattern. As a non-crucial whitelist filter, its hits are logged at debug.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

@SuppressWarnings("all")
public class HttpUrlWhiteRequestFilter extends AbstractHttpRequestFilter {

    private final static String PLUGIN_KEY = "httpRequestUrlWhite";

    public HttpUrlWhiteRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    public boolean isBlacklist() {
        return false;
    }

    @Override
    public boolean isCrucial() {
        return false;
    }

    @Override
    protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        // Everything from the first '?' is dropped, so '/api/list?page=2' is matched as
        // '/api/list'. With no '?', the whole URI is used.
        int index = proxyRequest.uri().indexOf("?");
        String url = index > -1 ? proxyRequest.uri().substring(0, index) : proxyRequest.uri();
        String ip = getRemoteRealIp(proxyRequest);
        // find() accepts a match anywhere in the path, so the pattern '/api' also passes
        // '/v1/api/x' unless it is anchored with '^'.
        for (Pattern pat : getContentPatterns()) {
            Matcher matcher = pat.matcher(url);
            if (matcher.find()) {
                hackLogging(ip, getSimpleTypeName(), pat.toString());
                return obtainWhiteFilterMessage(httpProxyFilterPluginContext);
            }
        }
        return null;
    }
}
