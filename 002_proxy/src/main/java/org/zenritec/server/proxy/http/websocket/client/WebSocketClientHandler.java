/*
 * Drives one upstream WebSocket connection in two phases, keyed on the handshaker's state:
 * channelActive writes the opening request, the first inbound message finishes the handshake, and
 * each later message goes to the listener according to its frame type. Every failure path ends in
 * tryFailure on the shared promise, whether a failed write, a rejected response, an exception or
 * the channel going inactive, so only the first outcome is ever reported to the waiting side.
 */
package org.zenritec.server.proxy.http.websocket.client;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;
import io.netty.util.concurrent.Promise;

import java.nio.channels.ClosedChannelException;

import org.zenritec.server.proxy.http.websocket.WebSocketException;

/**
 * The end of a WebSocket connection to an upstream server. It sends the opening handshake once
 * connected, completes the promise with its channel when the server accepts, or fails it with a
 * WebSocketException, then hands each frame to the listener. A frame is released when the
 * listener returns, and the pipeline must aggregate fragmented messages, as the listener takes no
 * continuation frames.
 */
public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {

    private final WebSocketClientHandshaker handshaker;

    private final WebSocketClientListener listener;

    /**
     * Settled at most once. Because only the try methods are used, any later outcome is a no-op,
     * such as the channel closing after a successful handshake.
     */
    private final Promise<Channel> handshakePromise;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker, WebSocketClientListener listener,
                                  Promise<Channel> handshakePromise) {
        this.handshaker = handshaker;
        this.listener = listener;
        this.handshakePromise = handshakePromise;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // If the opening request can't be written, the promise fails with the write's cause and
        // the channel is closed.
        handshaker.handshake(ctx.channel()).addListener(future -> {
            if (!future.isSuccess()) {
                handshakePromise.tryFailure(new WebSocketException(future.cause()));
                ctx.close();
            }
        });
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // Fails the promise only when the channel closes before the handshake has succeeded; after
        // that this does nothing.
        handshakePromise.tryFailure(new WebSocketException(new ClosedChannelException()));
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        if (!handshaker.isHandshakeComplete()) {
            try {
                // Before the handshake completes, the only expected message is the upstream's
                // response. An HttpObjectAggregator earlier in the pipeline makes it whole. A
                // message of another type makes the cast throw, and the exception reaches
                // exceptionCaught.
                handshaker.finishHandshake(ctx.channel(), (FullHttpResponse) msg);
                handshakePromise.trySuccess(ctx.channel());
            } catch (WebSocketHandshakeException e) {
                handshakePromise.tryFailure(new WebSocketException(e.getMessage(), e));
                ctx.close();
            }
        } else if (msg instanceof TextWebSocketFrame) {
            listener.onMessage((TextWebSocketFrame) msg);
        } else if (msg instanceof BinaryWebSocketFrame) {
            listener.onMessage((BinaryWebSocketFrame) msg);
        } else if (msg instanceof PingWebSocketFrame) {
            listener.onPing((PingWebSocketFrame) msg);
        } else if (msg instanceof PongWebSocketFrame) {
            listener.onPong((PongWebSocketFrame) msg);
        } else if (msg instanceof CloseWebSocketFrame) {
            // Any other message, a continuation frame included, is dropped;
            // SimpleChannelInboundHandler releases it either way.
            listener.onClose((CloseWebSocketFrame) msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Fails the handshake if it is still pending, then closes; once the handshake has
        // succeeded, closing is the only effect.
        handshakePromise.tryFailure(new WebSocketException(cause));
        ctx.close();
    }
}
