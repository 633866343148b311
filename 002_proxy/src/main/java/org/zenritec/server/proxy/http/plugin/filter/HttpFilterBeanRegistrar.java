package org.zenritec.server.proxy.http.plugin.filter;

import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;
import org.zenritec.server.proxy.plugin.api.HttpProxyPluginBeanRegistrar;

/**
 * Adds lookup by key for request and response filters to the inherited plugin lookup.
 */
public interface HttpFilterBeanRegistrar extends HttpProxyPluginBeanRegistrar {

    /**
     * 获取指定KEY的HTTP Request Filter
     *
     * @param key KEY
     * @return HTTP Request Filter
     */
    AbstractHttpRequestFilter getHttpRequestFilter(String key);

    /**
     * 获取指定KEY的HTTP Response Filter
     *
     * @param key KEY
     * @return HTTP Response Filter
     */
    AbstractHttpResponseFilter getHttpResponseFilter(String key);

}
