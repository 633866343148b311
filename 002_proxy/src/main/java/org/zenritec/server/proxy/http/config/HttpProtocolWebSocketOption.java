/*
 * Serializable WebSocket settings, an idle timeout and a maximum frame payload length, derived
 * from HttpProtocolOptions through initWebSocket. The two constants name those options.
 */
package org.zenritec.server.proxy.http.config;

import java.io.Serializable;

public interface HttpProtocolWebSocketOption extends Serializable {


    String IDLE_TIMEOUT_OPTION = "idleTimeout";
    String MAX_FRAME_PAYLOAD_LENGTH_OPTION = "maxFramePayloadLength";

    byte getId();

    int getIdleTimeout();

    int getMaxFramePayloadLength();

    HttpProtocolWebSocketOption initWebSocket(HttpProtocolOptions protocolOptions);
}
