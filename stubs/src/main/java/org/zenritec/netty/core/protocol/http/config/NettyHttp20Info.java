/* Stand-in for the maker's base library: HTTP/2 settings of a Netty HTTP server. */
package org.zenritec.netty.core.protocol.http.config;

import java.io.Serializable;

/**
 * HTTP/2 settings; off by default.
 */
public class NettyHttp20Info implements Serializable {

    private static final long serialVersionUID = 6185932519007730457L;

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns HTTP/2 on or off for servers built from this info afterwards.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
