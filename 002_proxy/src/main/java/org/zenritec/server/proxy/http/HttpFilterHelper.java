package org.zenritec.server.proxy.http;

import io.netty.handler.codec.http.HttpMessage;

import org.zenritec.server.proxy.http.model.HttpProxyEntity;
import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpRequestFilterChain;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.HttpResponseFilterChain;
import org.zenritec.server.proxy.http.response.HttpResponseFilter;

/**
 * Sets the filters of HttpProxyInit going.
 */
public abstract class HttpFilterHelper {

    /**
     * 禁止通过构造器实例化此类
     */
    private HttpFilterHelper() {
    }

    /**
     * Starts the entity's filter, which loads its files through the repository that ProxyInit
     * holds, and adds it to the shared request or response chain. An HttpResponseFilter joins the
     * response chain by itself when it starts.
     */
    public static void addFilter(HttpProxyEntity httpProxyEntity) {
        HttpFilter<? extends HttpMessage> filter = httpProxyEntity.getFilter();
        filter.setProxyConfigRepository(HttpProxyInit.proxyConfigRepository());
        filter.start();
        if (filter instanceof AbstractHttpRequestFilter) {
            HttpRequestFilterChain.getInstance().add((AbstractHttpRequestFilter) filter);
        } else if (filter instanceof AbstractHttpResponseFilter && !(filter instanceof HttpResponseFilter)) {
            HttpResponseFilterChain.getInstance().add((AbstractHttpResponseFilter) filter);
        }
    }
}
