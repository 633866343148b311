/*
 * Starts a Netty WebSocket echo server on loopback and two proxies in front of it that differ only
 * in their WebSocket idle timeout, 60 against 1 second. Each test connects a Netty client through
 * a proxy. The client records the handshake and every frame it gets in the received queue as
 * strings, and the test reads them back with next. The echo server returns each frame and answers
 * the text bye with a normal close. The dead upstream points at a port the tests expect nothing to
 * listen on.
 */
package org.zenritec.server.proxy.http.websocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolConfig;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketCloseStatus;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.ProxyTestSupport;
import org.zenritec.server.proxy.http.HttpProxyServer;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;

/**
 * WebSocket frames through a real proxy to an echo server, which closes on "bye".
 */
class WebSocketProxyTest {

    /**
     * start fills in both upstream ports and the idle timeout with replace. maxFramePayloadLength
     * 65536 is the limit that oversizedFrameClosed exceeds by one byte.
     */
    private static final String JSON = "{\"serverPort\": PORT, \"timeout\": 3000, \"proxyUpstreams\": [{\"ws\": \"127.0.0.1:ECHO\"},"
            + " {\"dead\": \"127.0.0.1:DEAD\"}], \"proxyHosts\": [{\"serverHost\": \"127.0.0.1\", \"locations\": ["
            + "{\"path\": \"/\", \"rule\": {\"proxy\": \"ws\"}}, {\"path\": \"/dead\", \"rule\": {\"proxy\": \"dead\"}}]}],"
            + " \"protocol\": {\"webSocket\": {\"idleTimeout\": \"IDLE\", \"maxFramePayloadLength\": \"65536\"}}}";

    /**
     * Two event-loop threads serve the echo server and every client; stop shuts them down once.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup(2);

    private static HttpProxyServer proxy;

    private static HttpProxyServer idleProxy;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own queue and never
     * sees another test's frames.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        Channel echo = new ServerBootstrap().group(GROUP).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        // Path / with the last argument true accepts any path starting with /, so
                        // the client's /echo upgrades. Frames up to 65536 bytes pass.
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler("/", null, false, 65536, false, true),
                                new SimpleChannelInboundHandler<WebSocketFrame>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) {
                                        if (frame instanceof TextWebSocketFrame && "bye".equals(((TextWebSocketFrame) frame).text())) {
                                            // The close frame carries 1000, and the channel is
                                            // closed once the frame is written; closeFromServer
                                            // sees this as close:1000.
                                            ctx.writeAndFlush(new CloseWebSocketFrame(WebSocketCloseStatus.NORMAL_CLOSURE, "bye")).addListener(ChannelFutureListener.CLOSE);
                                        } else {
                                            // SimpleChannelInboundHandler releases the frame after
                                            // channelRead0 returns, so the frame is retained once
                                            // more for the write, which releases it in turn.
                                            ctx.writeAndFlush(frame.retain());
                                        }
                                    }
                                });
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        // The echo server's bound port goes into the ws upstream, and a free port goes into dead.
        String json = JSON.replace("ECHO", String.valueOf(((InetSocketAddress) echo.localAddress()).getPort()))
                .replace("DEAD", String.valueOf(ProxyTestSupport.freePort()));
        proxy = ProxyTestSupport.proxy(json.replace("IDLE", "60"), null);
        // The same configuration with a one-second idle timeout, used only by
        // idleConnectionClosed.
        idleProxy = ProxyTestSupport.proxy(json.replace("IDLE", "1"), null);
    }

    @AfterAll
    static void stop() throws Exception {
        proxy.stop();
        idleProxy.stop();
        GROUP.shutdownGracefully();
    }

    /** A client through the proxy that records each frame it gets as "kind:content". */
    private Channel connect(HttpProxyServer server) throws Exception {
        URI uri = URI.create("ws://127.0.0.1:" + server.getServerAddress().getPort() + "/echo");
        // Close and pong frames are passed on to the recording handler rather than handled or
        // dropped by the protocol handler, so tests can assert on them.
        WebSocketClientProtocolConfig config = WebSocketClientProtocolConfig.newBuilder().webSocketUri(uri)
                .handleCloseFrames(false).dropPongFrames(false).build();
        Channel channel = new Bootstrap().group(GROUP).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {
                // The aggregator joins the handshake response into one message for
                // WebSocketClientProtocolHandler.
                ch.pipeline().addLast(new HttpClientCodec(), new HttpObjectAggregator(8192), new WebSocketClientProtocolHandler(config),
                        new SimpleChannelInboundHandler<WebSocketFrame>() {
                            @Override
                            public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
                                // Only the completed handshake is recorded; other user events are
                                // ignored here.
                                if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
                                    received.add("open");
                                }
                            }

                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) {
                                // The kind comes from the class name: TextWebSocketFrame gives
                                // text, and PongWebSocketFrame gives pong.
                                String kind = frame.getClass().getSimpleName().replace("WebSocketFrame", "").toLowerCase();
                                // Close frames record their status code, binary frames a hex dump
                                // (bytes 1, 2, 3 give 010203), and other frames their UTF-8 text.
                                String content = frame instanceof CloseWebSocketFrame ? String.valueOf(((CloseWebSocketFrame) frame).statusCode())
                                        : frame instanceof BinaryWebSocketFrame ? ByteBufUtil.hexDump(frame.content())
                                        : frame.content().toString(StandardCharsets.UTF_8);
                                received.add(kind + ":" + content);
                            }
                        });
            }
        }).connect("127.0.0.1", server.getServerAddress().getPort()).sync().channel();
        // Waiting for open means every test writes only after the handshake through the proxy has
        // finished.
        assertEquals("open", next());
        return channel;
    }

    private String next() throws InterruptedException {
        // poll returns null after five seconds with no frame, so a missing frame fails the
        // assertEquals it feeds.
        return received.poll(5, TimeUnit.SECONDS);
    }

    @Test
    void framesGoBothWays() throws Exception {
        Channel channel = connect(proxy);
        channel.writeAndFlush(new TextWebSocketFrame("hello"));
        assertEquals("text:hello", next());
        channel.writeAndFlush(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(new byte[] {1, 2, 3})));
        assertEquals("binary:010203", next());
        // A ping with payload p must come back as a pong carrying the same payload.
        channel.writeAndFlush(new PingWebSocketFrame(Unpooled.copiedBuffer("p", StandardCharsets.UTF_8)));
        assertEquals("pong:p", next());
        channel.close();
    }

    @Test
    void closeFromClient() throws Exception {
        Channel channel = connect(proxy);
        // The close that the client starts is expected back as close:1000, after which the
        // connection must end.
        channel.writeAndFlush(new CloseWebSocketFrame(WebSocketCloseStatus.NORMAL_CLOSURE, "done"));
        assertEquals("close:1000", next());
        assertTrue(channel.closeFuture().await(5, TimeUnit.SECONDS));
    }

    @Test
    void closeFromServer() throws Exception {
        Channel channel = connect(proxy);
        channel.writeAndFlush(new TextWebSocketFrame("bye"));
        assertEquals("close:1000", next());
        assertTrue(channel.closeFuture().await(5, TimeUnit.SECONDS));
    }

    @Test
    void oversizedFrameClosed() throws Exception {
        Channel channel = connect(proxy);
        // 65537 bytes is one over the 65536 limit, and the expected close code 1009 means the
        // message was too big.
        channel.writeAndFlush(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(new byte[65537])));
        assertEquals("close:1009", next());
        assertTrue(channel.closeFuture().await(5, TimeUnit.SECONDS));
    }

    @Test
    void idleConnectionClosed() throws Exception {
        Channel channel = connect(idleProxy);
        // With no traffic, the one-second idle timeout ends the connection. The close frame with
        // 1001, going away, is recorded before the channel closes, so it is read from the queue
        // afterwards.
        assertTrue(channel.closeFuture().await(5, TimeUnit.SECONDS));
        assertEquals("close:1001", next());
    }

    @Test
    void deadUpstreamGivesBadGateway() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", proxy.getServerAddress().getPort())) {
            OutputStream out = socket.getOutputStream();
            // The upgrade request is written by hand for /dead, whose upstream port has no
            // listener.
            out.write(("GET /dead HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            InputStream in = socket.getInputStream();
            // readAllBytes returns only at end of stream, so the test also needs the proxy to
            // close the connection after its 502.
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer.startsWith("HTTP/1.1 502"), answer);
        }
    }

    @Test
    void oneHandlerPerOptionsId() {
        NettyServerInfoHttpProxyAdaptor adaptor = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo());
        // Both calls on one adaptor get the same options object and therefore the same id, so they
        // must give the same handler. A second adaptor's options have another id and must get
        // another handler.
        WebSocketHandler handler = WebSocketHandlerFactory.webSocketHandler(adaptor.toHttpProxyConfigOptions());
        assertSame(handler, WebSocketHandlerFactory.webSocketHandler(adaptor.toHttpProxyConfigOptions()));
        assertNotSame(handler, WebSocketHandlerFactory.webSocketHandler(
                new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo()).toHttpProxyConfigOptions()));
    }
}
