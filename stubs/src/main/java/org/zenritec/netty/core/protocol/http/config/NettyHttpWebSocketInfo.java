/* Stand-in for the maker's base library: WebSocket settings of a Netty HTTP server. */
package org.zenritec.netty.core.protocol.http.config;

import java.io.Serializable;

/**
 * WebSocket settings: idle timeout in seconds and the largest frame payload in bytes.
 */
public class NettyHttpWebSocketInfo implements Serializable {

    private static final long serialVersionUID = -2204950587917434181L;

    private int idleTimeout = 60;

    private int maxFramePayloadLength = 65536;

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public int getMaxFramePayloadLength() {
        return maxFramePayloadLength;
    }
}
