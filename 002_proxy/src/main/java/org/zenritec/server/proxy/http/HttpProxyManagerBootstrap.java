/*
 * Fluent builder contract for an HTTP proxy manager. The self-bounded type parameter T makes every
 * inherited with- method return the concrete builder, so chained calls keep access to the
 * HTTP-only setters. The overrides only narrow the return types taken from ProxyManagerBootstrap.
 * The last group adds HTTP settings: the filter source plus codec limits for initial line, header
 * and chunk size, header validation, initial buffer size and duplicate Content-Length handling.
 */
package org.zenritec.server.proxy.http;

import java.net.InetSocketAddress;

import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.server.proxy.ActivityTracker;
import org.zenritec.server.proxy.HostResolver;
import org.zenritec.server.proxy.ProxyManagerBootstrap;
import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.impl.ThreadPoolConfiguration;

public interface HttpProxyManagerBootstrap<T extends HttpProxyManagerBootstrap> extends ProxyManagerBootstrap<T> {
    @Override
    T withApplicationName(String applicationName);

    @Override
    T withName(String name);

    @Override
    T withTransportProtocol(TransportProtocol transportProtocol);

    @Override
    T withAddress(InetSocketAddress address);

    @Override
    T withPort(int port);

    @Override
    T withSslEngineSource(SslEngineSource sslEngineSource);

    @Override
    T withProxyAlias(String proxyAlias);

    @Override
    T withTransparent(boolean transparent);

    @Override
    T withTcpBackLog(int tcpBackLog);

    @Override
    T withUdpBackLog(int udpBackLog);

    @Override
    T withIdleConnectionTimeout(int idleConnectionTimeout);

    @Override
    T withConnectTimeout(int connectTimeout);

    @Override
    T withServerResolver(HostResolver serverResolver);

    @Override
    T plusActivityTracker(ActivityTracker activityTracker);

    /**
     * The two-rate form is not abstract here; it defers to the default in ProxyManagerBootstrap,
     * which is declared to return T as well.
     */
    @Override
    default T withThrottling(long readThrottleBytesPerSecond, long writeThrottleBytesPerSecond) {
        return ProxyManagerBootstrap.super.withThrottling(readThrottleBytesPerSecond, writeThrottleBytesPerSecond);
    }

    /**
     * This five-argument form also carries the enabled flag, the check interval in milliseconds
     * and the maximum traffic delay in seconds.
     */
    @Override
    T withThrottling(boolean enabled, long readThrottleBytesPerSecond, long writeThrottleBytesPerSecond,
                     long checkIntervalMills, long maxTrafficDelaySeconds);

    @Override
    T withNetworkInterface(InetSocketAddress networkInterface);

    @Override
    T withThreadPoolConfiguration(ThreadPoolConfiguration threadPoolConfiguration);

    @Override
    T withAllowLocalOnly(boolean allowLocalOnly);

    /**
     * These HTTP-only setters have no counterpart in ProxyManagerBootstrap. A chain reaches them
     * only while the static type stays T or HttpProxyManagerBootstrap.
     */
    T withFiltersSource(HttpFiltersSource filtersSource);

    T withMaxInitialLineLength(int maxInitialLineLength);

    T withMaxHeaderSize(int maxHeaderSize);

    T withMaxChunkSize(int maxChunkSize);

    T withValidateHeaders(boolean validateHeaders);

    T withInitialBufferSize(int initialBufferSize);

    T withAllowDuplicateContentLengths(boolean allowDuplicateContentLengths);
}
