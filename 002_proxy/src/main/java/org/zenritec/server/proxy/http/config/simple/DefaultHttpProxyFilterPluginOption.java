/*
 * Filter plugin option with no state of its own, only passing an optional id through to the HTTP
 * plugin option base.
 */
package org.zenritec.server.proxy.http.config.simple;

import org.zenritec.server.proxy.http.config.HttpProxyFilterPluginOption;

public class DefaultHttpProxyFilterPluginOption extends DefaultHttpProxyPluginOption implements HttpProxyFilterPluginOption {
    private static final long serialVersionUID = -2654053833152566967L;

    public DefaultHttpProxyFilterPluginOption() {
    }

    public DefaultHttpProxyFilterPluginOption(int id) {
        super(id);
    }
}
