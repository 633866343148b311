/*
 * Singleton chain that passes a response context through its filters in order and stops at the
 * first filter that returns a message. A holder class creates the single instance lazily, and
 * filters join or leave through add and remove.
 */
package org.zenritec.server.proxy.http.plugin.filter.response;

import io.netty.handler.codec.http.HttpResponse;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.plugin.filter.AbstractHttpFilterChain;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

public class HttpResponseFilterChain extends AbstractHttpFilterChain<AbstractHttpResponseFilter> {

    private HttpResponseFilterChain() {
    }

    public HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpResponse> context) {
        for (AbstractHttpResponseFilter filter : this.getFilters()) {
            if (this.skip(filter)) {
                continue;
            }
            HttpFilterMessage httpMessage = filter.execute(context);
            // A null result means the next filter runs; the chain returns null only when no filter
            // produced a message, including when it holds none.
            if (null != httpMessage) {
                return httpMessage;
            }
        }
        return null;
    }

    public static HttpResponseFilterChain getInstance() {
        return HttpResponseFilterChainHolder.INSTANCE;
    }

    private static class HttpResponseFilterChainHolder {
        private static final HttpResponseFilterChain INSTANCE = new HttpResponseFilterChain();
    }
}
