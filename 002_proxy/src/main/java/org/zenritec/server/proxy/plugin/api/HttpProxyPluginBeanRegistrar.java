package org.zenritec.server.proxy.plugin.api;

/**
 * Looks up the registered HTTP proxy plugins by key.
 */
public interface HttpProxyPluginBeanRegistrar {

    /**
     * @param key KEY
     * @return the plugin registered under the key, or null
     */
    HttpProxyPlugin getHttpProxyPlugin(String key);

}
