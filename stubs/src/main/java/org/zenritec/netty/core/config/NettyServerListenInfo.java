/* Stand-in for the maker's base library: where a Netty server listens. */
package org.zenritec.netty.core.config;

import java.io.Serializable;

import org.zenritec.netty.base.api.TransportProtocol;

/**
 * Where and how a Netty server listens.
 */
public class NettyServerListenInfo implements Serializable {

    private static final long serialVersionUID = -3071513094567307474L;

    private int serverPort = 8080;

    private TransportProtocol transportProtocol = TransportProtocol.TCP;

    private boolean allowLocalOnly = false;

    private boolean transparent = false;

    public int getServerPort() {
        return serverPort;
    }

    public TransportProtocol getTransportProtocol() {
        return transportProtocol;
    }

    public boolean isAllowLocalOnly() {
        return allowLocalOnly;
    }

    public boolean isTransparent() {
        return transparent;
    }
}
