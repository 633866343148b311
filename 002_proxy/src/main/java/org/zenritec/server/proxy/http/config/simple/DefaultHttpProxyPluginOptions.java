/*
 * Generic container of HTTP plugin options, bounded to DefaultHttpProxyPluginOption subtypes, that
 * adds no state and only forwards an optional id to the generic plugin options parent.
 */
package org.zenritec.server.proxy.http.config.simple;

import org.zenritec.server.proxy.config.simple.DefaultProxyPluginOptions;
import org.zenritec.server.proxy.http.config.HttpProxyPluginOptions;

public class DefaultHttpProxyPluginOptions<T extends DefaultHttpProxyPluginOption>
    extends DefaultProxyPluginOptions<T>
    implements HttpProxyPluginOptions<T> {

    private static final long serialVersionUID = 6867131149690053524L;

    public DefaultHttpProxyPluginOptions() {
    }

    public DefaultHttpProxyPluginOptions(int id) {
        super(id);
    }
}
