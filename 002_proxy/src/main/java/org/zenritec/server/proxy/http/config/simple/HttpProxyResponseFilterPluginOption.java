/*
 * Marks a filter plugin option as a response filter by reporting HTTP_RESPONSE_FILTER_PLUGIN as
 * its type; everything else comes from the abstract parent.
 */
package org.zenritec.server.proxy.http.config.simple;

import org.zenritec.server.proxy.plugin.api.ProxyPluginType;

public class HttpProxyResponseFilterPluginOption extends AbstractHttpProxyFilterPluginOption {
    private static final long serialVersionUID = 6462181967030204189L;

    @Override
    public ProxyPluginType proxyPluginType() {
        return ProxyPluginType.HTTP_RESPONSE_FILTER_PLUGIN;
    }
}
