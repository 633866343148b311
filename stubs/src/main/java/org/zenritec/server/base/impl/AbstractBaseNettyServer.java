/* Stand-in for the maker's base library: the base of a Netty server. */
package org.zenritec.server.base.impl;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelOption;

import org.zenritec.netty.core.config.NettyServerInfo;

/**
 * A Netty server built from a NettyServerInfo, a port and an optional buffer allocator.
 */
public abstract class AbstractBaseNettyServer {

    private final NettyServerInfo nettyServerInfo;

    private final int port;

    private final ByteBufAllocator byteBufAllocator;

    public AbstractBaseNettyServer(NettyServerInfo nettyServerInfo, int port) {
        this(nettyServerInfo, port, null);
    }

    public AbstractBaseNettyServer(NettyServerInfo nettyServerInfo, int port, ByteBufAllocator byteBufAllocator) {
        this.nettyServerInfo = nettyServerInfo;
        this.port = port;
        this.byteBufAllocator = byteBufAllocator;
    }

    /**
     * A new bootstrap; the allocator, when given, is set for the accepted channels.
     */
    protected ServerBootstrap newServerBootstrap() {
        ServerBootstrap serverBootstrap = new ServerBootstrap();
        if (byteBufAllocator != null) {
            serverBootstrap.childOption(ChannelOption.ALLOCATOR, byteBufAllocator);
        }
        return serverBootstrap;
    }
}
