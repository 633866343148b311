/*
 * Client-side connection that handles WebSocket traffic before its parent's normal HTTP handling.
 * Each read fetches the handler cached for this connection's HTTP options. Frames are relayed to
 * the server through the handler, and WebSocket requests are handed to it for upgrade. Everything
 * else goes to the parent, and user events reach the handler first.
 */
package org.zenritec.server.proxy.impl;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.http.HttpProxyManager;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.model.HttpRequestWrapper;
import org.zenritec.server.proxy.http.websocket.WebSocketHandler;
import org.zenritec.server.proxy.http.websocket.WebSocketHandlerFactory;

public class ClientToProxyConnectionWithWebSocket extends ClientToProxyConnection {

    public ClientToProxyConnectionWithWebSocket( //
            final ProxyConfigOptions proxyConfigOptions, //
            final HttpProxyConfigOptions httpConfigOptions, //
            final HttpProxyManager proxyManager, //
            final String applicationName, //
            final SslEngineSource sslEngineSource, //
            final ChannelPipeline channelPipeline, //
            final GlobalTrafficShapingHandler globalTrafficShapingHandler) {
        super(proxyConfigOptions, httpConfigOptions, proxyManager, applicationName, sslEngineSource, channelPipeline, globalTrafficShapingHandler);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Fetched on every read rather than kept in a field; after the first lookup for an option
        // id, this is a map hit.
        WebSocketHandler webSocketHandler = WebSocketHandlerFactory.webSocketHandler(this.getHttpConfigOptions());
        // Frames are tested first, so they never reach the parent's HTTP handling.
        if (msg instanceof WebSocketFrame) {
            webSocketHandler.proxyToServer(ctx, (WebSocketFrame) msg);
        } else if (msg instanceof HttpRequestWrapper && webSocketHandler.isWSProtocol((HttpRequestWrapper) msg)) {
            // The upstream side uses the manager's TCP worker group, and the filters are the ones
            // the proxy server supplies for this request.
            webSocketHandler.upgrade((HttpRequestWrapper) msg, ctx, proxyManager.getServerResolver(),
                    proxyManager.getProxyToServerWorkerFor(TransportProtocol.TCP), getHttpFiltersFromProxyServer((HttpRequestWrapper) msg));
        } else {
            super.channelRead0(ctx, msg);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        logger.debug("userEventTriggered");
        // The manager's idle timeout is passed along. If the handler returns false, the event
        // stops here and the parent never sees it; if it returns true, the event falls through to
        // the parent.
        if (!WebSocketHandlerFactory.webSocketHandler(this.getHttpConfigOptions()).userEventTriggered(ctx, this.proxyManager.getIdleConnectionTimeout())) {
            return;
        }
        super.userEventTriggered(ctx, evt);
    }

}
