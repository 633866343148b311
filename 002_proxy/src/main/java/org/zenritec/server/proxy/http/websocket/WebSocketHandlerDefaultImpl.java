package org.zenritec.server.proxy.http.websocket;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketCloseStatus;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrameAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Promise;

import java.net.InetSocketAddress;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.HostResolver;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.http.HttpFilters;
import org.zenritec.server.proxy.http.config.HttpProtocolWebSocketOption;
import org.zenritec.server.proxy.http.constants.ResultConstants;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.model.HttpRequestWrapper;
import org.zenritec.server.proxy.http.websocket.client.WebSocketClientHandler;
import org.zenritec.server.proxy.http.websocket.client.WebSocketClientListener;

/**
 * Proxies a client's WebSocket upgrade to the upstream of its rule: the handshake is made with
 * the upstream first, then completed with the client, and frames then go both ways until either
 * side closes. One instance serves every connection with the same options, so each connection's
 * state lives in its client channel's attributes, and the options are read when used.
 */
public class WebSocketHandlerDefaultImpl implements WebSocketHandler {

    private static final Logger LOG = LoggerFactory.getLogger(WebSocketHandlerDefaultImpl.class);

    /**
     * The upstream channel of a client channel, set when its connection starts.
     */
    private static final AttributeKey<Channel> UPSTREAM_KEY = AttributeKey.valueOf("webSocketUpstream");

    /**
     * Set on a client channel when its upgrade starts; its presence marks a WebSocket channel.
     */
    private static final AttributeKey<WebSocketStatus> STATUS_KEY = AttributeKey.valueOf("webSocketStatus");

    /**
     * Set by the WebSocket idle handler when it fires.
     */
    private static final AttributeKey<Boolean> IDLE_KEY = AttributeKey.valueOf("webSocketIdle");

    private static final int MAX_HANDSHAKE_RESPONSE_LENGTH = 8192;

    private final HttpProtocolWebSocketOption webSocketOption;

    public WebSocketHandlerDefaultImpl(HttpProtocolWebSocketOption webSocketOption) {
        this.webSocketOption = webSocketOption;
    }

    /**
     * A well-formed GET with Upgrade: websocket and Connection containing upgrade, under a rule
     * that proxies.
     */
    @Override
    public boolean isWSProtocol(HttpRequestWrapper httpRequestWrapper) {
        FullHttpRequest request = httpRequestWrapper.getRequest();
        ProxyRuleOption rule = httpRequestWrapper.getRule();
        HttpHeaders headers = request.headers();
        return request.decoderResult().isSuccess() && HttpMethod.GET.equals(request.method())
                && null != rule && StrUtil.isNotEmpty(rule.getProxy())
                && headers.containsValue(HttpHeaderNames.UPGRADE, HttpHeaderValues.WEBSOCKET, true)
                && headers.containsValue(HttpHeaderNames.CONNECTION, HttpHeaderValues.UPGRADE, true);
    }

    /**
     * A response from the filters refuses the request and closes the connection. Otherwise the
     * client is read no further until both handshakes are done; an upstream that can't be
     * resolved, reached or handshaken gives 502.
     */
    @Override
    public void upgrade(HttpRequestWrapper httpRequestWrapper, ChannelHandlerContext ctx, HostResolver serverResolver,
            EventLoopGroup proxyToServerWorker, HttpFilters filters) {
        FullHttpRequest request = httpRequestWrapper.getRequest();
        HttpResponse filtered = null == filters ? null : filters.clientToProxyRequest(request);
        if (null != filtered) {
            request.release();
            HttpUtil.setKeepAlive(filtered, false);
            ctx.writeAndFlush(filtered).addListener(ChannelFutureListener.CLOSE);
            return;
        }
        if (null == serverHandshakerFactory(ctx, request, null).newHandshaker(request)) {
            request.release();
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel()).addListener(ChannelFutureListener.CLOSE);
            return;
        }
        InetSocketAddress address;
        URI uri;
        try {
            address = serverResolver.resolve(httpRequestWrapper.getRule());
            uri = upstreamUri(address, httpRequestWrapper.getRewrittenUri());
        } catch (Exception e) {
            LOG.warn("No WebSocket upstream for {}: {}", httpRequestWrapper.getRule().getProxy(), e.toString());
            refuse(ctx, request, HttpResponseStatus.BAD_GATEWAY, ResultConstants.MESSAGE_GLOBAL_ERROR);
            return;
        }
        Channel client = ctx.channel();
        client.attr(STATUS_KEY).set(WebSocketStatus.NOT_YET_CONNECTED);
        client.config().setAutoRead(false);
        addIdleHandler(ctx);
        int maxFramePayloadLength = webSocketOption.getMaxFramePayloadLength();
        WebSocketClientHandshaker handshaker = WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13,
                request.headers().get(HttpHeaderNames.SEC_WEBSOCKET_PROTOCOL), false, forwardedHeaders(request),
                maxFramePayloadLength);
        // Completed on the client's event loop, before any upstream frame is written to the client.
        Promise<Channel> handshakePromise = ctx.executor().newPromise();
        handshakePromise.addListener(future -> {
            if (future.isSuccess()) {
                accept(ctx, request, handshaker, handshakePromise.getNow());
            } else if (WebSocketStatus.CLOSED == client.attr(STATUS_KEY).get()) {
                request.release();
            } else {
                // The cause is a WebSocketException around what failed.
                LOG.warn("WebSocket upstream {} failed: {}", uri, String.valueOf(future.cause().getCause()));
                refuse(ctx, request, HttpResponseStatus.BAD_GATEWAY, ResultConstants.MESSAGE_GLOBAL_ERROR);
            }
        });
        Channel upstream = new Bootstrap().group(proxyToServerWorker)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                        channel.pipeline().addLast(new HttpClientCodec(),
                                new HttpObjectAggregator(MAX_HANDSHAKE_RESPONSE_LENGTH),
                                new WebSocketFrameAggregator(maxFramePayloadLength),
                                new WebSocketClientHandler(handshaker, new ClientForwarder(client), handshakePromise));
                    }
                })
                .connect(address)
                .addListener((ChannelFutureListener) connected -> {
                    if (!connected.isSuccess()) {
                        handshakePromise.tryFailure(new WebSocketException(connected.cause()));
                    }
                })
                .channel();
        // A client that goes, even during the handshakes, takes its upstream with it.
        client.attr(UPSTREAM_KEY).set(upstream);
        client.closeFuture().addListener(future -> {
            client.attr(STATUS_KEY).set(WebSocketStatus.CLOSED);
            upstream.close();
        });
    }

    /**
     * Completes the handshake with the client, offering the subprotocol the upstream chose; an
     * invalid one is answered 400. From here the upstream's close takes the client with it.
     */
    private void accept(ChannelHandlerContext ctx, FullHttpRequest request, WebSocketClientHandshaker handshaker, Channel upstream) {
        Channel client = ctx.channel();
        if (WebSocketStatus.CLOSED == client.attr(STATUS_KEY).get()) {
            request.release();
            return;
        }
        upstream.closeFuture().addListener(future -> client.close());
        WebSocketServerHandshaker serverHandshaker = serverHandshakerFactory(ctx, request, handshaker.actualSubprotocol())
                .newHandshaker(request);
        ChannelFuture handshake;
        try {
            handshake = serverHandshaker.handshake(client, request);
        } catch (Exception e) {
            LOG.debug("WebSocket handshake of {} refused: {}", client.remoteAddress(), e.getMessage());
            refuse(ctx, request, HttpResponseStatus.BAD_REQUEST, HttpResponseStatus.BAD_REQUEST.reasonPhrase());
            return;
        }
        request.release();
        handshake.addListener((ChannelFutureListener) future -> {
            if (future.isSuccess()) {
                client.attr(STATUS_KEY).compareAndSet(WebSocketStatus.NOT_YET_CONNECTED, WebSocketStatus.OPEN);
                client.config().setAutoRead(true);
            } else {
                client.close();
            }
        });
    }

    @Override
    public void proxyToServer(ChannelHandlerContext ctx, WebSocketFrame msg) {
        Channel upstream = ctx.channel().attr(UPSTREAM_KEY).get();
        if (null == upstream) {
            ctx.close();
            return;
        }
        if (msg instanceof CloseWebSocketFrame) {
            ctx.channel().attr(STATUS_KEY).compareAndSet(WebSocketStatus.OPEN, WebSocketStatus.CLOSING);
        }
        upstream.writeAndFlush(msg.retain()).addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
    }

    /**
     * A WebSocket channel that its idle handler found idle is closed, with a close frame when
     * open. The events of the other idle handlers are dropped while the webSocket idleTimeout is
     * set, and otherwise left to the caller, which closes on its own idle timeout.
     */
    @Override
    public boolean userEventTriggered(ChannelHandlerContext ctx, int idleTimeout) {
        WebSocketStatus status = ctx.channel().attr(STATUS_KEY).get();
        if (null == status) {
            return true;
        }
        if (Boolean.TRUE.equals(ctx.channel().attr(IDLE_KEY).getAndSet(null))) {
            LOG.debug("Closing WebSocket connection {} idle for {}s", ctx.channel().remoteAddress(), webSocketOption.getIdleTimeout());
            if (WebSocketStatus.OPEN == status) {
                ctx.writeAndFlush(new CloseWebSocketFrame(WebSocketCloseStatus.ENDPOINT_UNAVAILABLE))
                        .addListener(ChannelFutureListener.CLOSE);
            } else {
                ctx.close();
            }
            return false;
        }
        return webSocketOption.getIdleTimeout() <= 0;
    }

    /**
     * An idle handler of the webSocket idleTimeout, reads and writes both counting, just before
     * the connection handler; none when the timeout is not positive.
     */
    private void addIdleHandler(ChannelHandlerContext ctx) {
        int idleTimeout = webSocketOption.getIdleTimeout();
        if (idleTimeout <= 0) {
            return;
        }
        ctx.pipeline().addBefore(ctx.name(), "webSocketIdle", new IdleStateHandler(0, 0, idleTimeout) {
            @Override
            protected void channelIdle(ChannelHandlerContext idleCtx, IdleStateEvent evt) throws Exception {
                idleCtx.channel().attr(IDLE_KEY).set(Boolean.TRUE);
                super.channelIdle(idleCtx, evt);
            }
        });
    }

    private WebSocketServerHandshakerFactory serverHandshakerFactory(ChannelHandlerContext ctx, FullHttpRequest request, String subprotocols) {
        String scheme = null == ctx.pipeline().get(SslHandler.class) ? "ws://" : "wss://";
        return new WebSocketServerHandshakerFactory(scheme + request.headers().get(HttpHeaderNames.HOST) + request.uri(),
                subprotocols, false, webSocketOption.getMaxFramePayloadLength());
    }

    private static URI upstreamUri(InetSocketAddress address, String rewrittenUri) {
        String host = address.getHostString();
        return URI.create("ws://" + (host.indexOf(':') < 0 ? host : "[" + host + "]") + ":" + address.getPort() + rewrittenUri);
    }

    /**
     * The client's headers but those of its own connection and handshake, which the upstream
     * handshake sets anew.
     */
    private static HttpHeaders forwardedHeaders(FullHttpRequest request) {
        return new DefaultHttpHeaders().add(request.headers())
                .remove(HttpHeaderNames.HOST)
                .remove(HttpHeaderNames.CONNECTION)
                .remove(HttpHeaderNames.UPGRADE)
                .remove(HttpHeaderNames.CONTENT_LENGTH)
                .remove(HttpHeaderNames.SEC_WEBSOCKET_KEY)
                .remove(HttpHeaderNames.SEC_WEBSOCKET_VERSION)
                .remove(HttpHeaderNames.SEC_WEBSOCKET_PROTOCOL)
                .remove(HttpHeaderNames.SEC_WEBSOCKET_EXTENSIONS);
    }

    /**
     * Releases the request and answers the client with a short text, then closes the connection.
     */
    private static void refuse(ChannelHandlerContext ctx, FullHttpRequest request, HttpResponseStatus status, String text) {
        request.release();
        FullHttpResponse response = HttpFilterMessage.of(status, text).toResponse();
        HttpUtil.setKeepAlive(response, false);
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * Writes the upstream's frames to the client; a close frame closes the client once written.
     * The upstream's handler releases each frame after the call, so each is retained for its
     * write.
     */
    private static class ClientForwarder implements WebSocketClientListener {

        private final Channel client;

        ClientForwarder(Channel client) {
            this.client = client;
        }

        @Override
        public void onPing(PingWebSocketFrame frame) {
            client.writeAndFlush(frame.retain());
        }

        @Override
        public void onPong(PongWebSocketFrame frame) {
            client.writeAndFlush(frame.retain());
        }

        @Override
        public void onMessage(TextWebSocketFrame frame) {
            client.writeAndFlush(frame.retain());
        }

        @Override
        public void onMessage(BinaryWebSocketFrame frame) {
            client.writeAndFlush(frame.retain());
        }

        @Override
        public void onClose(CloseWebSocketFrame frame) {
            client.attr(STATUS_KEY).compareAndSet(WebSocketStatus.OPEN, WebSocketStatus.CLOSING);
            client.writeAndFlush(frame.retain()).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
