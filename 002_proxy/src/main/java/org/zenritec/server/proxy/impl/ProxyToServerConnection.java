/*
 * Sends one HTTP request to an upstream over a new NIO channel and returns a promise of the whole
 * response. send builds a Bootstrap whose pipeline decodes HTTP, aggregates the response up to
 * MAX_CONTENT_LENGTH, applies a read timeout and completes the promise from its last handler; once
 * the connect succeeds, the request is written. The promise comes from the caller's executor, so
 * its listeners run there and not on the upstream event loop. Every failure path uses tryFailure,
 * so whichever of connect failure, write failure, exception or close comes first decides the
 * outcome, and later ones are ignored.
 */
package org.zenritec.server.proxy.impl;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Promise;

import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.TimeUnit;

/**
 * One exchange with an upstream server: connects, sends the request, and completes the promise
 * with the whole response, or fails it when the connection, the timeout or the upstream fails.
 */
public final class ProxyToServerConnection {

    /**
     * Largest aggregated response body: 64 × 1024 × 1024 = 67,108,864 bytes.
     */
    static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

    private ProxyToServerConnection() {
    }

    /**
     * The request is released by the write; the promise's response must be released by its
     * listener.
     */
    public static Promise<FullHttpResponse> send(EventExecutor executor, EventLoopGroup proxyToServerWorker,
                                                 InetSocketAddress address, int timeoutMillis, FullHttpRequest request) {
        // The promise belongs to the caller's executor, not to the channel's loop, so callers
        // complete their work on their own thread.
        Promise<FullHttpResponse> promise = executor.newPromise();
        Bootstrap bootstrap = new Bootstrap().group(proxyToServerWorker)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeoutMillis)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                        // Order matters: the codec feeds the aggregator, so the last handler
                        // receives only complete FullHttpResponse objects.
                        channel.pipeline().addLast(new HttpClientCodec(),
                                new HttpObjectAggregator(MAX_CONTENT_LENGTH),
                                new ReadTimeoutHandler(timeoutMillis, TimeUnit.MILLISECONDS),
                                new SimpleChannelInboundHandler<FullHttpResponse>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse response) {
                                        // SimpleChannelInboundHandler releases the message after
                                        // channelRead0 returns, so the retain keeps one reference
                                        // for the promise's listener; if the promise was already
                                        // failed, trySuccess returns false and that extra
                                        // reference is dropped here.
                                        if (!promise.trySuccess(response.retain())) {
                                            response.release();
                                        }
                                        // Each connection carries exactly one exchange; the close
                                        // then triggers channelInactive, whose tryFailure has no
                                        // effect on a promise that already succeeded.
                                        ctx.close();
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        // A close before any response arrives, for example the
                                        // upstream hanging up, fails the promise.
                                        promise.tryFailure(new ClosedChannelException());
                                    }

                                    @Override
                                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                        // This also catches the ReadTimeoutHandler's timeout
                                        // exception and decoding errors; closing then ends the
                                        // exchange.
                                        promise.tryFailure(cause);
                                        ctx.close();
                                    }
                                });
                    }
                });
        // connect is asynchronous; this listener runs once the attempt succeeds or fails.
        bootstrap.connect(address).addListener((ChannelFutureListener) connected -> {
                    if (!connected.isSuccess()) {
                        // The request is never written on this path, so it is released here; on
                        // the success path, writeAndFlush takes over that release.
                        request.release();
                        promise.tryFailure(connected.cause());
                        return;
                    }
                    // A successful write only means the request was sent; the promise waits for
                    // the response handler.
                    connected.channel().writeAndFlush(request).addListener(written -> {
                        if (!written.isSuccess()) {
                            promise.tryFailure(written.cause());
                        }
                    });
                });
        // Returned at once, before the connection is made.
        return promise;
    }
}
