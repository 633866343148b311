/*
 * Callbacks for a WebSocket client, one for each Netty frame kind: ping, pong, text, binary and
 * close. onMessage is overloaded, so the frame's static type selects the text or binary variant.
 */
package org.zenritec.server.proxy.http.websocket.client;

import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

public interface WebSocketClientListener {

    void onPing(PingWebSocketFrame frame);

    void onPong(PongWebSocketFrame frame);

    void onMessage(TextWebSocketFrame frame);

    void onMessage(BinaryWebSocketFrame frame);

    void onClose(CloseWebSocketFrame frame);
}
