/*
 * Control surface of a running proxy: lifecycle, addresses, timeouts, throttling, host resolution
 * and activity trackers. Worker event loops for proxy-to-server traffic are chosen per transport
 * protocol, and channels are registered with it.
 */
package org.zenritec.server.proxy;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;

import java.net.InetSocketAddress;
import java.util.Collection;

import org.zenritec.netty.base.api.TransportProtocol;

public interface ProxyManager {

    boolean isTransparent();

    HostResolver getServerResolver();

    EventLoopGroup getProxyToServerWorkerFor(TransportProtocol transportProtocol);

    int getIdleConnectionTimeout();

    void setIdleConnectionTimeout(int idleConnectionTimeout);

    int getConnectTimeout();

    void setConnectTimeout(int connectTimeout);

    void stop();

    void abort();

    InetSocketAddress getListenAddress();

    InetSocketAddress getLocalAddress();

    String getProxyAlias();

    /**
     * Turns throttling on with a 250 ms check interval and a longest delay of 120 s, which is how
     * the implementation reads the last two arguments.
     */
    default void setThrottle(long readThrottleBytesPerSecond, long writeThrottleBytesPerSecond) {
        setThrottle(true, readThrottleBytesPerSecond, writeThrottleBytesPerSecond, 250L,
                120L);
    }

    /**
     * When onOff is true, reads and writes are limited to the given bytes per second, checked
     * every checkIntervalMills milliseconds, and no transfer is held back longer than
     * maxTrafficDelaySeconds.
     */
    void setThrottle(boolean onOff, long readThrottleBytesPerSecond, long writeThrottleBytesPerSecond, long checkIntervalMills, long maxTrafficDelaySeconds);

    Collection<ActivityTracker> getActivityTrackers();

    void registerChannel(Channel channel);
}
