package org.zenritec.server.proxy;

import java.net.InetSocketAddress;

import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.server.proxy.impl.ServerGroup;
import org.zenritec.server.proxy.impl.ThreadPoolConfiguration;

/**
 * Self-typed builder: T is the concrete builder, so chained with* calls keep its type.
 */
public interface ProxyManagerBootstrap<T extends ProxyManagerBootstrap> {

    /**
     * Builds and starts the proxy from the settings gathered so far.
     */
    ProxyManager start();

    void stop();

    void abort();

    T withApplicationName(String name);

    T withName(String name);

    T withTransportProtocol(TransportProtocol transportProtocol);

    T withAddress(InetSocketAddress address);

    T withPort(int port);

    T withSslEngineSource(SslEngineSource sslEngineSource);

    T withProxyAlias(String alias);

    T withTransparent(boolean transparent);

    T withIdleConnectionTimeout(int idleConnectionTimeout);

    T withConnectTimeout(int connectTimeout);

    /**
     * Use the given {@link HostResolver}.
     *
     * @param hostResolver The {@link HostResolver} to use.
     * @return The builder instance for method chaining
     */
    T withServerResolver(HostResolver hostResolver);

    /**
     * Add an ActivityTracker to the proxy (multiple may be configured).
     *
     * @param activityTracker An object to track proxy activity.
     * @return The builder instance for method chaining
     */
    T plusActivityTracker(ActivityTracker activityTracker);

    /**
     * Same defaults as ProxyManager.setThrottle: on, a 250 ms check interval and a longest delay
     * of 120 s.
     */
    default T withThrottling(long readThrottleBytesPerSecond, long writeThrottleBytesPerSecond) {
        return withThrottling(true, readThrottleBytesPerSecond, writeThrottleBytesPerSecond, 250L,
                120L);
    }

    T withThrottling(boolean onOff, long readThrottleBytesPerSecond, long writeThrottleBytesPerSecond, long checkIntervalMills, long maxTrafficDelaySeconds);

    T withNetworkInterface(InetSocketAddress address);

    T withTcpBackLog(int tcpBackLog);

    T withUdpBackLog(int udpBackLog);


    T withAllowLocalOnly(boolean allowLocalOnly);

    T withThreadPoolConfiguration(ThreadPoolConfiguration threadPoolConfiguration);

    T withServerGroup(ServerGroup serverGroup);

    T withGracefulShutdown(boolean gracefulShutdown);

    T withGracefulShutdownAwaitSeconds(int seconds);

    /**
     * Quiet period and timeout take long seconds; the await settings take int seconds.
     */
    T withEventThreadPoolGracefulShutdownQuietPeriodSeconds(long seconds);

    T withEventThreadPoolGracefulShutdownTimeoutSeconds(long seconds);

    T withEventThreadPoolGracefulShutdownAwaitSeconds(int seconds);

    InetSocketAddress getAddress();
}
