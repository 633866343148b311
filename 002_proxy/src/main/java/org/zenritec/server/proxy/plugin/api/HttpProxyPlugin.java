package org.zenritec.server.proxy.plugin.api;

/**
 * A plugin of the HTTP proxy, known by its key.
 */
public interface HttpProxyPlugin {

    String getKey();

    ProxyPluginType getType();

}
