/*
 * Checks that one proxy port serves HTTP/2 beside HTTP/1.1, once over TLS, where the version is
 * negotiated, and once in plain text, where the client speaks HTTP/2 from its first bytes. Both
 * tests share one echo upstream started before any of them, and each builds its own proxy routing
 * to it and stops that proxy in a finally block. A body of "up:" plus the request path is taken as
 * proof that the request crossed the proxy to the upstream.
 */
package org.zenritec.server.proxy.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http2.Http2FrameCodecBuilder;
import io.netty.handler.codec.http2.Http2MultiplexHandler;
import io.netty.handler.codec.http2.Http2StreamChannel;
import io.netty.handler.codec.http2.Http2StreamChannelBootstrap;
import io.netty.handler.codec.http2.Http2StreamFrameToHttpObjectCodec;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenritec.server.proxy.ProxyTestSupport;
import org.zenritec.server.proxy.http.HttpProxyServer;
import org.zenritec.server.proxy.http.http2.Http2ChannelInboundHandlerAdapter;

/**
 * h2 over TLS (ALPN) and h2c with prior knowledge through a real proxy, HTTP/1.1 beside them.
 */
class ClientToProxyConnectionWithHttp2Test {

    /**
     * Shared by every test and read by proxy() for its port, so it has to be running before any
     * proxy is built.
     */
    static HttpServer upstream;

    @BeforeAll
    static void start() throws Exception {
        upstream = ProxyTestSupport.echoUpstream();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 closes at once; each test has already stopped its own proxy by then.
        upstream.stop(0);
    }

    static HttpProxyServer proxy(boolean tls) throws Exception {
        // PORT is left unfilled in the text; the TLS factory test fills the same placeholder with
        // 0 before parsing. The tests expect the single location "/" to cover /h2, /h2c and /h1.
        return ProxyTestSupport.proxy("{\"serverPort\": PORT, \"tls\": {\"enabled\": " + tls + "},"
                + " \"protocol\": {\"http20\": {\"enabled\": \"true\"}}, \"proxyHosts\": [{\"serverHost\": \"127.0.0.1\", \"locations\": ["
                + "{\"path\": \"/\", \"rule\": {\"proxy\": \"127.0.0.1:" + upstream.getAddress().getPort() + "\"}}]}]}", null);
    }

    @Test
    void servesH2AndHttp1OverTls() throws Exception {
        HttpProxyServer proxy = proxy(true);
        HttpRequest request = HttpRequest.newBuilder(URI.create("https://127.0.0.1:" + proxy.getServerAddress().getPort() + "/h2")).build();
        try {
            // The JDK client has two versions, HTTP_1_1 and HTTP_2, so the same TLS port is asked
            // once for each.
            for (HttpClient.Version version : HttpClient.Version.values()) {
                HttpResponse<String> response = ProxyTestSupport.trustAllClient(version)
                        .send(request, HttpResponse.BodyHandlers.ofString());
                // For HTTP_2 this holds only if the handshake chose h2; a fallback to HTTP/1.1 on
                // that pass fails here.
                assertEquals(version, response.version());
                assertEquals("up:/h2", response.body());
            }
        } finally {
            proxy.stop();
        }
    }

    @Test
    void servesH2cWithPriorKnowledgeAndHttp1OnThePlainPort() throws Exception {
        HttpProxyServer proxy = proxy(false);
        int port = proxy.getServerAddress().getPort();
        // One thread is enough for the single client connection; it is shut down in the finally
        // block.
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            Channel connection = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel channel) {
                    // The frame codec has no upgrade step, so the client sends the HTTP/2 preface
                    // at once, which is prior knowledge. The handler given to the multiplexer
                    // handles only streams the server opens; the test opens its own.
                    channel.pipeline().addLast(Http2FrameCodecBuilder.forClient().build(),
                            new Http2MultiplexHandler(Http2ChannelInboundHandlerAdapter.INSTANCE));
                }
            }).connect("127.0.0.1", port).sync().channel();
            // Completed on the event loop when the whole response has arrived, while the test
            // thread waits on it.
            CompletableFuture<String> answer = new CompletableFuture<>();
            // open().sync() waits until the stream exists, so getNow() returns the stream rather
            // than null.
            Http2StreamChannel stream = new Http2StreamChannelBootstrap(connection).handler(new ChannelInitializer<Http2StreamChannel>() {
                @Override
                protected void initChannel(Http2StreamChannel channel) {
                    // false marks the client side; the aggregator joins headers and data of up to
                    // 65536 bytes into one FullHttpResponse.
                    channel.pipeline().addLast(new Http2StreamFrameToHttpObjectCodec(false), new HttpObjectAggregator(65536),
                            new SimpleChannelInboundHandler<FullHttpResponse>() {
                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse response) {
                                    answer.complete(response.status().code() + " " + response.content().toString(StandardCharsets.UTF_8));
                                }
                            });
                }
            }).open().sync().getNow();
            FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/h2c");
            request.headers().set(HttpHeaderNames.HOST, "127.0.0.1:" + port);
            stream.writeAndFlush(request);
            // A missing answer raises TimeoutException after 10 seconds and fails the test instead
            // of hanging.
            assertEquals("200 up:/h2c", answer.get(10, TimeUnit.SECONDS));
            // After the h2c exchange the same plain port still has to answer the support helper's
            // request for /h1.
            assertEquals("up:/h1", ProxyTestSupport.send(ProxyTestSupport.get(proxy, "/h1")).body());
        } finally {
            group.shutdownGracefully();
            proxy.stop();
        }
    }
}
