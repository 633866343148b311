/*
 * Marks a filter plugin option as a request filter by reporting HTTP_REQUEST_FILTER_PLUGIN as its
 * type; everything else comes from the abstract parent.
 */
package org.zenritec.server.proxy.http.config.simple;

import org.zenritec.server.proxy.plugin.api.ProxyPluginType;

public class HttpProxyRequestFilterPluginOption extends AbstractHttpProxyFilterPluginOption {
    private static final long serialVersionUID = 3326648548878041161L;

    @Override
    public ProxyPluginType proxyPluginType() {
        return ProxyPluginType.HTTP_REQUEST_FILTER_PLUGIN;
    }
}
