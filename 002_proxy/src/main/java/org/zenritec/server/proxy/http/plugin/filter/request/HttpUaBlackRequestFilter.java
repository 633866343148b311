/*
 * Blocks a request when the first User-Agent header value matches any configured pattern, logging
 * the client's real IP with that pattern. Returns null when the header is absent or nothing
 * matches.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

public class HttpUaBlackRequestFilter extends AbstractHttpRequestFilter {

    private static final String PLUGIN_KEY = "httpRequestUaBlack";

    public HttpUaBlackRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        List<String> headerValues = getUserAgent(proxyRequest);
        // Only the first value is checked. It is matched as sent, with no lower-casing, unlike the
        // cookie filter.
        if (headerValues.size() > 0 && headerValues.get(0) != null) {
            // The IP is fetched once before the loop because only the log line uses it.
            String ip = getRemoteRealIp(proxyRequest);
            for (Pattern pat : getContentPatterns()) {
                Matcher matcher = pat.matcher(headerValues.get(0));
                if (matcher.find()) {
                    hackLogging(ip, getSimpleTypeName(), pat.toString());
                    return obtainBlackFilterMessage(httpProxyFilterPluginContext);
                }
            }
        }
        return null;
    }
}
