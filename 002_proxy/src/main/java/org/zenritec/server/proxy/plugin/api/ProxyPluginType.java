package org.zenritec.server.proxy.plugin.api;

/**
 * The kinds of proxy plugin.
 */
public enum ProxyPluginType {

    HTTP_REQUEST_FILTER_PLUGIN,

    HTTP_RESPONSE_FILTER_PLUGIN

}
