/*
 * Blocks a request whose URL, as given by getRequestUrl, matches a configured pattern. If that URL
 * equals one of the excluded paths, an OK message is returned instead, and nothing is logged.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

@SuppressWarnings("all")
public class HttpUrlBlackRequestFilter extends AbstractHttpRequestFilter {

    private final static String PLUGIN_KEY = "httpRequestUrlBlack";

    /**
     * Exclusions are compared by exact string equality against the whole URL, not by pattern. The
     * default holds only /favicon.ico.
     */
    private Set<String> excluded = CollUtil.set("/favicon.ico");

    public HttpUrlBlackRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    public Set<String> getExcluded() {
        return excluded;
    }

    /**
     * A null or empty set is ignored, so the exclusions can be replaced but never emptied.
     */
    public void setExcluded(Set<String> excluded) {
        if (CollUtil.isNotEmptyColl(excluded)) {
            this.excluded = excluded;
        }
    }

    @Override
    protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        String url = getRequestUrl(proxyRequest);
        String ip = getRemoteRealIp(proxyRequest);
        for (Pattern pat : getContentPatterns()) {
            Matcher matcher = pat.matcher(url);
            // Exclusions are consulted only after a pattern hits. For example, pattern 'ico' finds
            // '/favicon.ico', which equals the default exclusion, so OK is returned.
            if (matcher.find()) {
                // 如果匹配到了，看看是否在排除项中
                for (String ex : excluded) {
                    if (url.equals(ex)) {
                        // 命中排除项，返回OK
                        return HttpFilterMessage.of(HttpResponseStatus.OK);
                    }
                }
                hackLogging(ip, getSimpleTypeName(), pat.toString());
                return obtainBlackFilterMessage(httpProxyFilterPluginContext);
            }
        }
        return null;
    }
}
