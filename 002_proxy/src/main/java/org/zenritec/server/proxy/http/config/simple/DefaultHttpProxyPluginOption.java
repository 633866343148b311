/*
 * HTTP plugin option that adds nothing to the generic proxy plugin option beyond the HTTP
 * interface type, passing an optional id to the parent.
 */
package org.zenritec.server.proxy.http.config.simple;

import org.zenritec.server.proxy.config.simple.DefaultProxyPluginOption;
import org.zenritec.server.proxy.http.config.HttpProxyPluginOption;

public class DefaultHttpProxyPluginOption extends DefaultProxyPluginOption implements HttpProxyPluginOption {
    private static final long serialVersionUID = 4357608340421901790L;

    public DefaultHttpProxyPluginOption() {
    }

    public DefaultHttpProxyPluginOption(int id) {
        super(id);
    }
}
