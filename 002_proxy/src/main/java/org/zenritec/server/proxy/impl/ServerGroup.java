/*
 * Owns three NIO event loop groups, all created in the constructor from one
 * ThreadPoolConfiguration, with thread names prefixed by the given name. Callers fetch each group
 * through its getter and call shutdown once to stop all three. shutdown first asks every group to
 * stop and only then waits on each in turn, so the quiet periods of the three groups run at the
 * same time rather than one after another.
 */
package org.zenritec.server.proxy.impl;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The event loop groups of one proxy: acceptors, client-to-proxy workers and proxy-to-server
 * workers, sized as the thread pool configuration says.
 */
public class ServerGroup {

    private static final Logger logger = LoggerFactory.getLogger(ServerGroup.class);

    private final EventLoopGroup acceptorGroup;

    private final EventLoopGroup clientToProxyWorkerGroup;

    private final EventLoopGroup proxyToServerWorkerGroup;

    public ServerGroup(String name, ThreadPoolConfiguration threadPoolConfiguration) {
        // The acceptor group keeps Netty's default IO ratio; only the two worker groups get a
        // configured one.
        this.acceptorGroup = new NioEventLoopGroup(threadPoolConfiguration.getAcceptorThreads(),
                new DefaultThreadFactory(name + "-acceptor"));
        NioEventLoopGroup clientToProxy = new NioEventLoopGroup(threadPoolConfiguration.getClientToProxyWorkerThreads(),
                new DefaultThreadFactory(name + "-clientToProxy"));
        // The IO ratio is the percentage of each loop's time spent on I/O rather than on queued
        // tasks; Netty accepts 1 to 100 and throws IllegalArgumentException otherwise.
        clientToProxy.setIoRatio(threadPoolConfiguration.getClientToProxyWorkerIoRatio());
        this.clientToProxyWorkerGroup = clientToProxy;
        NioEventLoopGroup proxyToServer = new NioEventLoopGroup(threadPoolConfiguration.getProxyToServerWorkerThreads(),
                new DefaultThreadFactory(name + "-proxyToServer"));
        proxyToServer.setIoRatio(threadPoolConfiguration.getProxyToServerWorkerIoRatio());
        this.proxyToServerWorkerGroup = proxyToServer;
    }

    public EventLoopGroup getAcceptorGroup() {
        return acceptorGroup;
    }

    public EventLoopGroup getClientToProxyWorkerGroup() {
        return clientToProxyWorkerGroup;
    }

    public EventLoopGroup getProxyToServerWorkerGroup() {
        return proxyToServerWorkerGroup;
    }

    /**
     * Shuts the three groups down, each with the quiet period and timeout given, then waits up to
     * awaitSeconds for each to end.
     */
    public void shutdown(long quietPeriodSeconds, long timeoutSeconds, int awaitSeconds) {
        for (EventLoopGroup group : new EventLoopGroup[]{acceptorGroup, clientToProxyWorkerGroup, proxyToServerWorkerGroup}) {
            // shutdownGracefully needs a timeout no shorter than the quiet period, so Math.max
            // raises it: a quiet period of 5 with a timeout of 2 becomes 5 and 5.
            group.shutdownGracefully(quietPeriodSeconds, Math.max(quietPeriodSeconds, timeoutSeconds), TimeUnit.SECONDS);
        }
        for (EventLoopGroup group : new EventLoopGroup[]{acceptorGroup, clientToProxyWorkerGroup, proxyToServerWorkerGroup}) {
            try {
                // The waits run one after another, so the worst case is three times awaitSeconds;
                // a group still running is only logged, not forced.
                if (!group.awaitTermination(awaitSeconds, TimeUnit.SECONDS)) {
                    logger.warn("Event loop group did not end within {} seconds.", awaitSeconds);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the next awaitTermination sees the
                // flag and also stops waiting.
                Thread.currentThread().interrupt();
            }
        }
    }
}
