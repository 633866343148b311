/*
 * Holds the ordered request filters and runs them against one request, stopping at the first
 * filter that returns a message. One lazily created instance is shared through getInstance.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.plugin.filter.AbstractHttpFilterChain;
import org.zenritec.server.proxy.http.util.HttpRequestUtil;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

/**
 * 它的作用就是负责管理Filter的顺序和规则执行
 */
public class HttpRequestFilterChain extends AbstractHttpFilterChain<AbstractHttpRequestFilter> {

    private HttpRequestFilterChain() {
    }

    /**
     * 全局过滤
     */
    public HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> context) {
        // A new request: forget the cookie and query pairs recorded for the previous one.
        HttpRequestUtil.clear();
        // Order matters because the first non-null message decides the outcome. A whitelist filter
        // placed before a blacklist filter lets through a request the blacklist would have
        // blocked.
        for (AbstractHttpRequestFilter filter : getFilters()) {
            if (skip(filter)) {
                continue;
            }
            HttpFilterMessage httpMessage = filter.execute(context);
            // From a blacklist filter, the message is returned to block the request. From a
            // whitelist filter, checking ends with null, the same result as no match at all.
            if (httpMessage != null) {
                if (filter.isBlacklist()) {
                    return httpMessage;
                }
                // 命中白名单，直接放行
                return null;
            }
        }
        return null;
    }

    public static HttpRequestFilterChain getInstance() {
        return HttpRequestFilterChainHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE thread-safely on the first getInstance call, without
     * explicit locking.
     */
    private static class HttpRequestFilterChainHolder {
        private static final HttpRequestFilterChain INSTANCE = new HttpRequestFilterChain();
    }
}
