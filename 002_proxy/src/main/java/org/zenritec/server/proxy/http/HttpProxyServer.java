/*
 * Builds and runs an HTTP proxy as a Spring-context server lifecycle. The constructor takes its
 * options from a server-info adaptor. startInternal reads thread-pool, throttle, timeout and HTTP
 * codec options and configures a bootstrap from DefaultHttpProxyManager. That bootstrap also gets
 * an activity tracker that rewrites the client-address headers, a filter source backed by
 * HttpFilterAdapterFactory, and any extra trackers. It then starts the bootstrap and keeps it in
 * an atomic reference. stopInternal and getServerAddress both read that reference, so stopping
 * depends on a completed start.
 */
package org.zenritec.server.proxy.http;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.zenritec.core.naming.NamingClient;
import org.zenritec.netty.base.api.lifecycle.LifecycleException;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.base.impl.AbstractSpringContextServer;
import org.zenritec.server.proxy.ActivityTracker;
import org.zenritec.server.proxy.ActivityTrackerAdapter;
import org.zenritec.server.proxy.FlowContext;
import org.zenritec.server.proxy.HostResolver;
import org.zenritec.server.proxy.HostResolverFactory;
import org.zenritec.server.proxy.ProxyManagerBootstrap;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.ProxyThreadPoolOption;
import org.zenritec.server.proxy.config.ProxyThrottleOption;
import org.zenritec.server.proxy.http.config.HttpProtocolHttpOption;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;
import org.zenritec.server.proxy.http.util.HttpRequestUtil;
import org.zenritec.server.proxy.impl.DefaultHttpProxyManager;
import org.zenritec.server.proxy.impl.ThreadPoolConfiguration;
import org.zenritec.server.proxy.tls.SslEngineSourceFactory;

/**
 * Spring's Order annotation gives this bean the value 9 wherever beans of its kind are sorted,
 * with lower values first.
 */
@Order(9)
public class HttpProxyServer extends AbstractSpringContextServer {
    private static Logger logger = LoggerFactory.getLogger(HttpProxyServer.class);

    private NettyServerInfoHttpProxyAdaptor nettyServerInfoProxyAdaptor;

    /**
     * Never null; it holds only the trackers passed to the constructor, which are added after the
     * built-in header tracker.
     */
    private Collection<ActivityTracker> activityTrackers = new ConcurrentLinkedQueue<>();

    private HostResolver serverResolver;

    private NamingClient namingClient;

    private ProxyConfigOptions proxyConfigOptions;

    private HttpProxyConfigOptions httpProxyConfigOptions;

    /**
     * Stays null until start returns normally; if start throws, it is never set.
     */
    private final AtomicReference<ProxyManagerBootstrap> proxyManagerBootstrapRef = new AtomicReference<>();

    /**
     * The adaptor must be non-null, or requireNonNull throws a NullPointerException. Both option
     * fields point to the same HttpProxyConfigOptions object. A null or empty tracker list leaves
     * the queue empty. The resolver and naming client may be null, and the choice between them is
     * made at start.
     */
    public HttpProxyServer(NettyServerInfoHttpProxyAdaptor nettyServerInfoProxyAdaptor, List<ActivityTracker> activityTrackers,
                           HostResolver serverResolver, NamingClient namingClient) {
        this.nettyServerInfoProxyAdaptor = Objects.requireNonNull(nettyServerInfoProxyAdaptor);
        this.httpProxyConfigOptions = nettyServerInfoProxyAdaptor.toHttpProxyConfigOptions();
        this.proxyConfigOptions = httpProxyConfigOptions;
        if (CollUtil.isNotEmptyColl(activityTrackers)) {
            this.activityTrackers.addAll(activityTrackers);
        }
        this.serverResolver = serverResolver;
        this.namingClient = namingClient;
    }

    public HttpProxyServer(NettyServerInfoHttpProxyAdaptor nettyServerInfoProxyAdaptor, List<ActivityTracker> activityTrackers) {
        this(nettyServerInfoProxyAdaptor, activityTrackers, null, null);
    }

    public HttpProxyServer(NettyServerInfoHttpProxyAdaptor nettyServerInfoProxyAdaptor) {
        this(nettyServerInfoProxyAdaptor, null);
    }

    @Override
    protected void startInternal() throws LifecycleException {
        super.startInternal();
        // Both timeouts are passed unchanged to the bootstrap further down.
        final int timeout = proxyConfigOptions.getConnectTimeout();
        final int idleConnectionTimeout = proxyConfigOptions.getIdleTimeout();


        final ProxyThreadPoolOption proxyThreadPoolOption = proxyConfigOptions.getThreadPool();
        final ProxyThrottleOption globalProxyThrottleOptions = proxyConfigOptions.getGlobalThrottle();

        // HTTP codec limits come from the protocol section and are applied to the bootstrap after
        // the throttling settings.
        final HttpProtocolHttpOption protocolHttpOptions = httpProxyConfigOptions.getProtocol().getHttp();

        // Maps the pool options one to one: one acceptor setting, then thread count and IO ratio
        // for each of the client-to-proxy and proxy-to-server worker groups.
        final ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration()
                .withAcceptorThreads(proxyThreadPoolOption.getAcceptorThreads())
                .withClientToProxyWorkerThreads(proxyThreadPoolOption.getClientToProxyWorkerThreads())
                .withClientToProxyWorkerIoRatio(proxyThreadPoolOption.getClientToProxyWorkerIoRatio())
                .withProxyToServerWorkerThreads(proxyThreadPoolOption.getProxyToServerWorkerThreads())
                .withProxyToServerWorkerIoRatio(proxyThreadPoolOption.getProxyToServerWorkerIoRatio());


        // Built from a port only, so the socket binds the wildcard address on that port.
        final InetSocketAddress inetSocketAddress = new InetSocketAddress(proxyConfigOptions.getServerPort());

        HttpProxyManagerBootstrap proxyManagerBootstrap = DefaultHttpProxyManager.bootstrap(proxyConfigOptions, httpProxyConfigOptions)
                .withApplicationName(nettyServerInfoProxyAdaptor.getApplicationName())
                .withName(nettyServerInfoProxyAdaptor.getName())
                .withAddress(inetSocketAddress);
        // Resolver precedence: an explicit resolver wins; otherwise, with a naming client, the
        // factory builds one from the HTTP options and that client; with neither, the no-argument
        // factory default is used.
        proxyManagerBootstrap.withServerResolver(
                        null != serverResolver ? serverResolver
                                : (null != namingClient ? HostResolverFactory.get(httpProxyConfigOptions, namingClient) :
                                HostResolverFactory.get())
                )
                .withTransparent(proxyConfigOptions.isTransparent())
                .withTransportProtocol(proxyConfigOptions.getTransportProtocol())
                .withTcpBackLog(proxyConfigOptions.getTcpBackLog())
                .withUdpBackLog(proxyConfigOptions.getUdpBackLog())
                .withSslEngineSource(
                        SslEngineSourceFactory.sslEngineSource(proxyConfigOptions, httpProxyConfigOptions)
                )
                .withConnectTimeout(timeout)
                .withIdleConnectionTimeout(idleConnectionTimeout)
                .withThreadPoolConfiguration(threadPoolConfiguration)
                .withThrottling(
                        globalProxyThrottleOptions.isEnabled(),
                        globalProxyThrottleOptions.getReadThrottleBytesPerSecond(),
                        globalProxyThrottleOptions.getWriteThrottleBytesPerSecond(),
                        globalProxyThrottleOptions.getThrottleCheckIntervalMills(),
                        globalProxyThrottleOptions.getMaxTrafficDelaySeconds()
                )
                .withAllowLocalOnly(proxyConfigOptions.isAllowLocalOnly())
                .withMaxHeaderSize(protocolHttpOptions.getMaxHeaderSize())
                .withMaxInitialLineLength(protocolHttpOptions.getMaxInitialLineLength())
                .withMaxChunkSize(protocolHttpOptions.getMaxChunkSize())
                .withValidateHeaders(protocolHttpOptions.isValidateHeaders())
                .withInitialBufferSize(protocolHttpOptions.getInitialBufferSize())
                .withAllowDuplicateContentLengths(protocolHttpOptions.isAllowDuplicateContentLengths())
                .withProxyAlias(protocolHttpOptions.getViaProxyAlias())
                .plusActivityTracker(new ActivityTrackerAdapter() {
                    @Override
                    public void requestReceivedFromClient(FlowContext flowContext, HttpRequest httpRequest) {
                        // Read before the header is overwritten below, so the client's own value
                        // can be kept in front.
                        List<String> forwardedFors = HttpRequestUtil.getHeaderValues(httpRequest, "X-Forwarded-For");

                        // X-Real-IP is always the client's own address: the X-Real-IP and
                        // X-Forwarded-For headers a client sends are its own word, not trusted for it.
                        String remoteAddress = flowContext.getClientAddress().getAddress().getHostAddress();
                        httpRequest.headers().set("X-Real-IP", remoteAddress);

                        StringBuilder xff = new StringBuilder();

                        if (forwardedFors.size() > 0 && forwardedFors.get(0) != null) {
                            xff.append(forwardedFors.get(0)).append(", ");
                        }
                        xff.append(remoteAddress);
                        httpRequest.headers().set("X-Forwarded-For", xff.toString());
                    }
                })
                .withFiltersSource(new HttpFiltersSourceAdapter() {
                    @Override
                    public HttpFilters filterRequest(HttpRequest originalRequest,
                                                     ChannelHandlerContext ctx) {
                        return HttpFilterAdapterFactory.create(originalRequest, ctx);
                    }
                });
        // Constructor-supplied trackers are registered after the built-in header tracker, so they
        // are added in that order.
        if (CollUtil.isNotEmptyColl(activityTrackers)) {
            activityTrackers.forEach(proxyManagerBootstrap::plusActivityTracker);
        }
        // Shutdown behaviour for the proxy and its event thread pools comes from the same
        // thread-pool option object; all values are passed through unchanged.
        proxyManagerBootstrap.withGracefulShutdown(proxyThreadPoolOption.isGracefulShutdown())
                .withGracefulShutdownAwaitSeconds(proxyThreadPoolOption.getShutdownAwaitSeconds())
                .withEventThreadPoolGracefulShutdownQuietPeriodSeconds(proxyThreadPoolOption.getEventShutdownQuietPeriodSeconds())
                .withEventThreadPoolGracefulShutdownTimeoutSeconds(proxyThreadPoolOption.getEventShutdownTimeoutSeconds())
                .withEventThreadPoolGracefulShutdownAwaitSeconds(proxyThreadPoolOption.getEventShutdownAwaitSeconds());

        // The reference is set only after start returns, so it never holds a bootstrap whose start
        // threw.
        proxyManagerBootstrap.start();

        proxyManagerBootstrapRef.set(proxyManagerBootstrap);

        String message = String.format("Proxy server started on port(s) %s with context path '/'.",
                inetSocketAddress.getPort());
        // The adaptor's own finished message replaces the default port message when it is not
        // null.
        logger.info(null != nettyServerInfoProxyAdaptor.getStartFinishedMessage() ?
                nettyServerInfoProxyAdaptor.getStartFinishedMessage() : message);
    }

    @Override
    protected void stopInternal() throws LifecycleException {
        // The parent stops first, then the proxy. If startInternal never completed, the reference
        // is still null and calling stop on it throws a NullPointerException.
        super.stopInternal();
        proxyManagerBootstrapRef.get().stop();
    }

    /**
     * Returns null before a successful start; afterwards it returns whatever address the bootstrap
     * reports.
     */
    public InetSocketAddress getServerAddress() {
        ProxyManagerBootstrap proxyManagerBootstrap = proxyManagerBootstrapRef.get();
        return null != proxyManagerBootstrap ? proxyManagerBootstrap.getAddress() : null;
    }
}
