/*
 * Abstract Netty server base for proxies that holds the proxy settings, activity trackers, host
 * resolver and naming client its subclasses use. Every constructor overload ends in one of two
 * full constructors, with or without a ByteBufAllocator. Both pass the adaptor and its port to the
 * base server and convert the adaptor to ProxyConfigOptions once. They also copy the given
 * trackers and store the optional resolver and naming client. Subclasses read these through final
 * accessors and may swap the resolver or naming client later.
 */
package org.zenritec.server.proxy;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufAllocator;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.zenritec.core.naming.NamingClient;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.base.impl.AbstractBaseNettyServer;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.adaptor.NettyServerInfoProxyAdaptor;

public abstract class AbstractProxyServer extends AbstractBaseNettyServer {

    /**
     * Each instance owns its own concurrent queue, and constructors copy the caller's trackers
     * into it with addAll. Adding to or removing from the caller's collection afterwards therefore
     * does not change this one.
     */
    private Collection<ActivityTracker> currActivityTrackers = new ConcurrentLinkedQueue<>();

    private HostResolver serverResolver;
    private NamingClient namingClient;

    private final ProxyConfigOptions proxyConfigOptions;

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor) {
        // Five arguments match only the allocator-taking full constructor, so the base server is
        // built here with a null ByteBufAllocator and no trackers, resolver or naming client.
        this(nettyServerInfoProxyAdaptor, null, null, null, null);
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, Collection<ActivityTracker> currActivityTrackers) {
        // The second argument is a Collection, so this call resolves to the four-argument
        // constructor without an allocator rather than the one taking a ByteBufAllocator.
        this(nettyServerInfoProxyAdaptor, currActivityTrackers, null, null);
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, Collection<ActivityTracker> currActivityTrackers,
                               NamingClient namingClient) {
        this(nettyServerInfoProxyAdaptor, currActivityTrackers, null, namingClient);
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, Collection<ActivityTracker> currActivityTrackers,
                               HostResolver serverResolver) {
        this(nettyServerInfoProxyAdaptor, currActivityTrackers, serverResolver, null);
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, Collection<ActivityTracker> currActivityTrackers,
                               HostResolver serverResolver, NamingClient namingClient) {
        // The listening port comes from the same adaptor that supplies the rest of the server
        // info.
        super(nettyServerInfoProxyAdaptor, nettyServerInfoProxyAdaptor.getPort());
        // The options are derived once here and kept final, so later changes to the adaptor are
        // not reflected in them.
        this.proxyConfigOptions = nettyServerInfoProxyAdaptor.toProxyConfigOptions();
        // The copy happens only when CollUtil.isNotEmptyColl accepts the argument, which keeps a
        // null collection away from addAll.
        if (CollUtil.isNotEmptyColl(currActivityTrackers)) {
            this.currActivityTrackers.addAll(currActivityTrackers);
        }
        this.serverResolver = serverResolver;
        this.namingClient = namingClient;
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, ByteBufAllocator byteBufAllocator) {
        this(nettyServerInfoProxyAdaptor, byteBufAllocator, null, null, null);
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, ByteBufAllocator byteBufAllocator, Collection<ActivityTracker> currActivityTrackers) {
        this(nettyServerInfoProxyAdaptor, byteBufAllocator, currActivityTrackers, null, null);
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, ByteBufAllocator byteBufAllocator, Collection<ActivityTracker> currActivityTrackers,
                               HostResolver serverResolver) {
        this(nettyServerInfoProxyAdaptor, byteBufAllocator, currActivityTrackers, serverResolver, null);
    }

    public AbstractProxyServer(NettyServerInfoProxyAdaptor nettyServerInfoProxyAdaptor, ByteBufAllocator byteBufAllocator,
                               Collection<ActivityTracker> currActivityTrackers, HostResolver serverResolver, NamingClient namingClient) {
        super(nettyServerInfoProxyAdaptor, nettyServerInfoProxyAdaptor.getPort(), byteBufAllocator);
        this.proxyConfigOptions = nettyServerInfoProxyAdaptor.toProxyConfigOptions();
        if (CollUtil.isNotEmptyColl(currActivityTrackers)) {
            this.currActivityTrackers.addAll(currActivityTrackers);
        }
        this.serverResolver = serverResolver;
        this.namingClient = namingClient;
    }

    @Override
    protected ServerBootstrap newServerBootstrap() {
        return super.newServerBootstrap();
    }

    protected final ProxyConfigOptions getProxyConfigOptions() {
        return proxyConfigOptions;
    }

    protected final HostResolver getServerResolver() {
        return serverResolver;
    }

    /**
     * The resolver and naming client are the only non-final references here, which is why they can
     * be replaced after construction.
     */
    protected final void setServerResolver(HostResolver serverResolver) {
        this.serverResolver = serverResolver;
    }

    protected final NamingClient getNamingClient() {
        return namingClient;
    }

    protected final void setNamingClient(NamingClient namingClient) {
        this.namingClient = namingClient;
    }
}
