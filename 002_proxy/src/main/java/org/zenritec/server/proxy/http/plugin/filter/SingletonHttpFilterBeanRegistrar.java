/*
 * Process-wide registry of HTTP request and response filters, keyed by each filter's trimmed key.
 * httpProxyPlugins holds both kinds under one key space, while the two typed maps hold the same
 * objects split by kind. A key used by either kind therefore blocks registering the other kind.
 * The single instance is built lazily by a holder class.
 */
package org.zenritec.server.proxy.http.plugin.filter;

import java.util.Map;

import org.zenritec.plugin.factory.PluginRegistryInfo;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;
import org.zenritec.server.proxy.plugin.api.HttpProxyPlugin;
import org.zenritec.server.proxy.plugin.api.HttpProxyPluginBeanRegistrar;

public class SingletonHttpFilterBeanRegistrar implements HttpFilterBeanRegistrar {

    /**
     * The combined map that registration and unregistration both check for key presence.
     */
    private Map<String, HttpProxyPlugin> httpProxyPlugins;

    private Map<String, AbstractHttpRequestFilter> requestFilters;

    private Map<String, AbstractHttpResponseFilter> responseFilters;

    private SingletonHttpFilterBeanRegistrar() {
        httpProxyPlugins = CollUtil.concurrentMap();
        requestFilters = CollUtil.concurrentMap();
        responseFilters = CollUtil.concurrentMap();
    }

    @Override
    public HttpProxyPlugin getHttpProxyPlugin(String key) {
        return httpProxyPlugins.get(key);
    }

    /**
     * Returns this without changing anything for a null filter, a key that trims to null, or a key
     * already taken. The first filter registered for a key wins, and later ones are dropped, not
     * swapped in.
     */
    public HttpProxyPluginBeanRegistrar registryHttpRequestFilter(AbstractHttpRequestFilter requestFilter)
            throws Exception {
        if (null == requestFilter) {
            return this;
        }
        String key = StrUtil.trimToNull(requestFilter.getKey());
        if (null == key) {
            return this;
        }
        if (httpProxyPlugins.containsKey(key)) {
            return this;
        }
        requestFilters.put(key, requestFilter);
        httpProxyPlugins.put(key, requestFilter);
        return this;
    }

    /**
     * The given key is trimmed the same way registration trims, so both steps compare the same
     * form of the key.
     */
    public HttpProxyPluginBeanRegistrar unRegistryHttpRequestFilter(String key) throws Exception {
        String trimmedKey = StrUtil.trimToNull(key);
        if (null == trimmedKey) {
            return this;
        }
        if (!httpProxyPlugins.containsKey(trimmedKey)) {
            return this;
        }
        httpProxyPlugins.remove(trimmedKey);
        requestFilters.remove(trimmedKey);
        return this;
    }

    /**
     * Same steps as request registration. Because the duplicate check uses the shared map, a
     * response filter cannot take a key a request filter already holds.
     */
    public HttpProxyPluginBeanRegistrar registryHttpResponseFilter(AbstractHttpResponseFilter responseFilter)
            throws Exception {
        if (null == responseFilter) {
            return this;
        }
        String key = StrUtil.trimToNull(responseFilter.getKey());
        if (null == key) {
            return this;
        }
        if (httpProxyPlugins.containsKey(key)) {
            return this;
        }
        responseFilters.put(key, responseFilter);
        httpProxyPlugins.put(key, responseFilter);
        return this;
    }

    public HttpProxyPluginBeanRegistrar unRegistryHttpResponseFilter(String key)
            throws Exception {
        String trimmedKey = StrUtil.trimToNull(key);
        if (null == trimmedKey) {
            return this;
        }
        if (!httpProxyPlugins.containsKey(trimmedKey)) {
            return this;
        }
        httpProxyPlugins.remove(trimmedKey);
        responseFilters.remove(trimmedKey);
        return this;
    }

    public void registry(PluginRegistryInfo registryInfo) throws Exception {
    }

    public void unRegistry(PluginRegistryInfo registryInfo) throws Exception {
    }

    /**
     * Looks the key up exactly as given, without trimming, so callers must pass the stored trimmed
     * form; an unknown key yields null.
     */
    @Override
    public AbstractHttpRequestFilter getHttpRequestFilter(String key) {
        return requestFilters.get(key);
    }

    @Override
    public AbstractHttpResponseFilter getHttpResponseFilter(String key) {
        return responseFilters.get(key);
    }

    /**
     * The JVM initializes the holder class, and so builds the instance, only on the first call.
     * Class initialization runs once even when the first calls are concurrent.
     */
    public static SingletonHttpFilterBeanRegistrar getInstance() {
        return SingletonHttpFilterBeanRegistrarHolder.INSTANCE;
    }

    private static class SingletonHttpFilterBeanRegistrarHolder {
        private static final SingletonHttpFilterBeanRegistrar INSTANCE =
                new SingletonHttpFilterBeanRegistrar();
    }

}
