/*
 * Runs one listening HTTP proxy, built from a bootstrap that gathers its settings. The bootstrap's
 * start() makes the manager, whose own start() binds a server channel. Each accepted channel is
 * refused if it is not loopback while only local connections are allowed; otherwise it is
 * registered in allChannels, given an SslHandler when a TLS source is set, and its pipeline is
 * handed to ClientToProxyConnectionFactory together with the shared traffic shaper. The
 * constructor must build that shaper before start() accepts anything. stop() and abort() both
 * reach doStop, which runs only once and closes every registered channel, releases the shaper and
 * shuts the event loops down.
 */
package org.zenritec.server.proxy.impl;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.sdk.toolkit.util.NetworkUtil;
import org.zenritec.server.proxy.ActivityTracker;
import org.zenritec.server.proxy.HostResolver;
import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.http.HttpFiltersSource;
import org.zenritec.server.proxy.http.HttpProxyManager;
import org.zenritec.server.proxy.http.HttpProxyManagerBootstrap;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

/**
 * A running HTTP proxy: it listens on one address and makes each accepted connection through
 * ClientToProxyConnectionFactory. Built and started by its bootstrap.
 */
public class DefaultHttpProxyManager implements HttpProxyManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultHttpProxyManager.class);

    /**
     * The bootstrap itself, not a copy: getters that read it at each call, such as
     * getFiltersSource, see a later with* call on the bootstrap, while the two timeouts below were
     * copied once and do not.
     */
    private final DefaultHttpProxyManagerBootstrap settings;

    /**
     * Either the group given through withServerGroup or one built here from the name and thread
     * pool configuration.
     */
    private final ServerGroup serverGroup;

    /**
     * Holds the listening channel and every channel passed to registerChannel, so that doStop can
     * close them all with one call; Netty drops a channel from the group once it closes.
     */
    private final ChannelGroup allChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    /**
     * Turns the first call of doStop into the only one that does any work.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Volatile because it may be set by setThrottle on any thread and is read on worker threads by
     * the child initializer; it stays null while throttling has never been turned on.
     */
    private volatile GlobalTrafficShapingHandler globalTrafficShapingHandler;

    /**
     * Seconds, copied from the bootstrap so that the setter changes this proxy alone.
     */
    private volatile int idleConnectionTimeout;

    /**
     * Milliseconds, copied like the idle timeout.
     */
    private volatile int connectTimeout;

    /**
     * Set by start(); getLocalAddress needs start() to have run first.
     */
    private Channel serverChannel;

    private DefaultHttpProxyManager(DefaultHttpProxyManagerBootstrap settings) {
        this.settings = settings;
        this.serverGroup = null != settings.serverGroup ? settings.serverGroup
                : new ServerGroup(settings.name, settings.threadPoolConfiguration);
        this.idleConnectionTimeout = settings.idleConnectionTimeout;
        this.connectTimeout = settings.connectTimeout;
        // Example: withThrottling(true, 1048576, 524288, 250, 15) makes a shaper that reads
        // 1048576 and writes 524288 bytes per second, checks every 250 ms and delays traffic by at
        // most 15000 ms. With throttling off the field stays null.
        if (settings.throttlingEnabled) {
            setThrottle(true, settings.readThrottleBytesPerSecond, settings.writeThrottleBytesPerSecond,
                    settings.throttleCheckIntervalMills, settings.maxTrafficDelaySeconds);
        }
    }

    /**
     * A bootstrap for a proxy that serves the rules of the given options.
     */
    public static HttpProxyManagerBootstrap bootstrap(ProxyConfigOptions proxyConfigOptions, HttpProxyConfigOptions httpProxyConfigOptions) {
        return new DefaultHttpProxyManagerBootstrap(proxyConfigOptions, httpProxyConfigOptions);
    }

    /**
     * Blocks the caller until the bind is done; syncUninterruptibly rethrows the cause if the bind
     * fails, for example when the port is taken.
     */
    private DefaultHttpProxyManager start() {
        // Kept in a local because inside the anonymous initializer "this" is the initializer, not
        // the manager.
        final DefaultHttpProxyManager proxyManager = this;
        // The acceptor group accepts sockets, and the client-to-proxy worker group runs every
        // accepted channel.
        ServerBootstrap serverBootstrap = new ServerBootstrap()
                .group(serverGroup.getAcceptorGroup(), serverGroup.getClientToProxyWorkerGroup())
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, settings.tcpBackLog)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                        // Children of an NIO server socket channel are TCP sockets, so the remote
                        // address is an InetSocketAddress.
                        InetSocketAddress remoteAddress = (InetSocketAddress) channel.remoteAddress();
                        // Checked before registration, so a refused channel never joins
                        // allChannels and never gets a pipeline.
                        if (settings.allowLocalOnly && !remoteAddress.getAddress().isLoopbackAddress()) {
                            logger.debug("Refused {}: only local connections are allowed.", remoteAddress);
                            channel.close();
                            return;
                        }
                        // Registered before its handlers are added, so stop() closes it even when
                        // a later setup step throws.
                        registerChannel(channel);
                        // Added before the connection handlers so that TLS sits first in the
                        // pipeline; each connection gets its own engine from the channel's
                        // allocator.
                        if (null != settings.sslEngineSource) {
                            channel.pipeline().addLast("ssl", new SslHandler(settings.sslEngineSource.newSslEngine(channel.alloc())));
                        }
                        // The shaper passed here is null when throttling was never enabled.
                        ClientToProxyConnectionFactory.create(settings.proxyConfigOptions, settings.httpProxyConfigOptions,
                                proxyManager, settings.applicationName, settings.sslEngineSource, channel.pipeline(),
                                globalTrafficShapingHandler);
                    }
                });
        // During this call the bootstrap's proxyManager field is still null, as it is assigned
        // only after start() returns, so getAddress gives the requested address and not a bound
        // one.
        serverChannel = serverBootstrap.bind(settings.getAddress()).syncUninterruptibly().channel();
        // The listening channel is in the group too, so doStop also stops new connections from
        // being accepted.
        allChannels.add(serverChannel);
        // The local address shows the real port, which differs from the requested one when port 0
        // was asked for.
        logger.info("{} listens on {}", settings.name, serverChannel.localAddress());
        return this;
    }

    @Override
    public boolean isTransparent() {
        return settings.transparent;
    }

    @Override
    public HostResolver getServerResolver() {
        return settings.serverResolver;
    }

    /**
     * The HTTP proxy reaches its upstreams over TCP, so every protocol gets the one worker group.
     */
    @Override
    public EventLoopGroup getProxyToServerWorkerFor(TransportProtocol transportProtocol) {
        return serverGroup.getProxyToServerWorkerGroup();
    }

    @Override
    public int getIdleConnectionTimeout() {
        return idleConnectionTimeout;
    }

    @Override
    public void setIdleConnectionTimeout(int idleConnectionTimeout) {
        this.idleConnectionTimeout = idleConnectionTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Closes every channel, waiting up to the graceful await for them, then shuts the event loops
     * down with the quiet period and timeout of the settings.
     */
    @Override
    public void stop() {
        doStop(settings.gracefulShutdown);
    }

    @Override
    public void abort() {
        // Same path as stop() with graceful off: no wait for channels to close and no quiet period
        // for the event loops.
        doStop(false);
    }

    private void doStop(boolean graceful) {
        // Example: stop() followed by abort() leaves abort() with nothing to do, and two threads
        // stopping at once get one shutdown.
        if (!stopped.compareAndSet(false, true)) {
            return;
        }
        logger.info("Stopping {}{}", settings.name, graceful ? " gracefully" : "");
        // With graceful off the timeout is 0, so closing starts but is not waited for; with the
        // defaults a graceful stop waits up to 10 seconds.
        allChannels.close().awaitUninterruptibly(graceful ? settings.gracefulShutdownAwaitSeconds : 0, TimeUnit.SECONDS);
        // Releases the shaper, which was made on the client-to-proxy worker group, before that
        // group is shut down below.
        if (null != globalTrafficShapingHandler) {
            globalTrafficShapingHandler.release();
        }
        // Defaults for a graceful stop: quiet period 0, timeout 2 and await 10 seconds; abort
        // keeps only the await seconds and passes 0 for the other two.
        if (graceful) {
            serverGroup.shutdown(settings.eventShutdownQuietPeriodSeconds, settings.eventShutdownTimeoutSeconds,
                    settings.eventShutdownAwaitSeconds);
        } else {
            serverGroup.shutdown(0, 0, settings.eventShutdownAwaitSeconds);
        }
    }

    @Override
    public InetSocketAddress getListenAddress() {
        // After start this is the bound address, because the bootstrap then asks the running
        // manager for it.
        return settings.getAddress();
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return (InetSocketAddress) serverChannel.localAddress();
    }

    @Override
    public String getProxyAlias() {
        // Never null once started, as the bootstrap's start() fills it with the local host IP when
        // it is unset.
        return settings.proxyAlias;
    }

    /**
     * Applies to connections accepted from now on; off sets both rates to 0, which Netty reads as
     * no limit. The last two are the check interval in milliseconds and the longest delay in
     * seconds, as the globalThrottle options give them.
     */
    @Override
    public void setThrottle(boolean onOff, long readThrottleBytesPerSecond, long writeThrottleBytesPerSecond,
                            long checkIntervalMills, long maxTrafficDelaySeconds) {
        // Example: setThrottle(false, 1000, 2000, 250, 15) gives 0 for both limits, so traffic is
        // no longer limited.
        long readLimit = onOff ? readThrottleBytesPerSecond : 0;
        long writeLimit = onOff ? writeThrottleBytesPerSecond : 0;
        // Only the first call creates the handler and uses the check interval and maximum delay;
        // later calls change the two rates on the existing handler and ignore those two arguments.
        if (null == globalTrafficShapingHandler) {
            // Netty's constructor takes the write limit before the read limit, the reverse of this
            // method's parameters; maxTrafficDelaySeconds is turned into milliseconds, e.g. 15
            // becomes 15000.
            globalTrafficShapingHandler = new GlobalTrafficShapingHandler(serverGroup.getClientToProxyWorkerGroup(),
                    writeLimit, readLimit, checkIntervalMills, TimeUnit.SECONDS.toMillis(maxTrafficDelaySeconds));
        } else {
            globalTrafficShapingHandler.configure(writeLimit, readLimit);
        }
    }

    @Override
    public Collection<ActivityTracker> getActivityTrackers() {
        // The bootstrap's live queue, so trackers added to the bootstrap after start() appear here
        // too.
        return settings.activityTrackers;
    }

    @Override
    public void registerChannel(Channel channel) {
        // Any channel added here is closed by doStop along with the listener.
        allChannels.add(channel);
    }

    @Override
    public HttpFiltersSource getFiltersSource() {
        return settings.filtersSource;
    }

    @Override
    public int getMaxInitialLineLength() {
        return settings.maxInitialLineLength;
    }

    @Override
    public int getMaxHeaderSize() {
        return settings.maxHeaderSize;
    }

    @Override
    public int getMaxChunkSize() {
        return settings.maxChunkSize;
    }

    @Override
    public boolean isValidateHeaders() {
        return settings.validateHeaders;
    }

    @Override
    public int getInitialBufferSize() {
        return settings.initialBufferSize;
    }

    @Override
    public boolean isAllowDuplicateContentLengths() {
        return settings.allowDuplicateContentLengths;
    }

    /**
     * A new bootstrap with this proxy's settings, not yet started.
     */
    @Override
    public HttpProxyManagerBootstrap clone() {
        // Built from the bootstrap's copy(), so it does not share the thread groups, the tracker
        // queue or the running manager with this proxy.
        return settings.copy();
    }

    /**
     * Gathers the settings; start() builds the proxy, binds it and keeps it for stop and abort.
     */
    public static class DefaultHttpProxyManagerBootstrap implements HttpProxyManagerBootstrap<DefaultHttpProxyManagerBootstrap>, Cloneable {

        private final ProxyConfigOptions proxyConfigOptions;
        private final HttpProxyConfigOptions httpProxyConfigOptions;
        /**
         * The defaults below apply to any setting that no with* call changes.
         */
        private String applicationName = "application";
        private String name = "HttpProxy";
        /**
         * When null, getAddress listens on the wildcard address at port.
         */
        private InetSocketAddress address;
        private int port = 8080;
        private SslEngineSource sslEngineSource;
        private String proxyAlias;
        private boolean transparent = false;
        /**
         * Seconds.
         */
        private int idleConnectionTimeout = 70;
        /**
         * Milliseconds.
         */
        private int connectTimeout = 40000;
        private HostResolver serverResolver;
        /**
         * A concurrent queue because trackers may be added while running connections read it.
         */
        private Collection<ActivityTracker> activityTrackers = new ConcurrentLinkedQueue<>();
        private boolean throttlingEnabled = false;
        private long readThrottleBytesPerSecond;
        private long writeThrottleBytesPerSecond;
        private long throttleCheckIntervalMills = 250L;
        private long maxTrafficDelaySeconds = 15L;
        private int tcpBackLog = 1024;
        private boolean allowLocalOnly = false;
        private ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();
        /**
         * Null means the manager builds its own group from threadPoolConfiguration.
         */
        private ServerGroup serverGroup;
        private boolean gracefulShutdown = true;
        private int gracefulShutdownAwaitSeconds = 10;
        private long eventShutdownQuietPeriodSeconds = 0;
        private long eventShutdownTimeoutSeconds = 2;
        private int eventShutdownAwaitSeconds = 10;
        private HttpFiltersSource filtersSource;
        private int maxInitialLineLength = 8192;
        private int maxHeaderSize = 16384;
        private int maxChunkSize = 16384;
        private boolean validateHeaders = true;
        private int initialBufferSize = 128;
        private boolean allowDuplicateContentLengths = false;
        /**
         * Volatile because start() sets it while stop, abort and getAddress may run on other
         * threads; null until start() returns.
         */
        private volatile DefaultHttpProxyManager proxyManager;

        /**
         * Reached only through DefaultHttpProxyManager.bootstrap.
         */
        private DefaultHttpProxyManagerBootstrap(ProxyConfigOptions proxyConfigOptions, HttpProxyConfigOptions httpProxyConfigOptions) {
            this.proxyConfigOptions = proxyConfigOptions;
            this.httpProxyConfigOptions = httpProxyConfigOptions;
        }

        @Override
        public DefaultHttpProxyManager start() {
            // Filled here, before the manager reads the settings, so that getProxyAlias is never
            // null once the proxy runs.
            if (null == proxyAlias) {
                proxyAlias = NetworkUtil.getLocalHostIp();
            }
            // The field is assigned only after binding finishes, which is why getAddress gives the
            // requested address during the bind.
            proxyManager = new DefaultHttpProxyManager(this).start();
            return proxyManager;
        }

        @Override
        public void stop() {
            // Before start() there is no manager, and the call does nothing.
            if (null != proxyManager) {
                proxyManager.stop();
            }
        }

        @Override
        public void abort() {
            if (null != proxyManager) {
                proxyManager.abort();
            }
        }

        /**
         * Object.clone copies the fields shallowly: option objects, the TLS source and the filters
         * source stay shared with the original.
         */
        private DefaultHttpProxyManagerBootstrap copy() {
            try {
                DefaultHttpProxyManagerBootstrap copy = (DefaultHttpProxyManagerBootstrap) super.clone();
                // A new queue, so that adding a tracker to the copy does not add it to the
                // original.
                copy.activityTrackers = new ConcurrentLinkedQueue<>(activityTrackers);
                // Cleared so that the copy builds its own thread groups instead of using those of
                // a running proxy.
                copy.serverGroup = null;
                // Cleared so that stop, abort and getAddress on the copy do not reach the
                // original's running proxy.
                copy.proxyManager = null;
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Not used, like withUdpBackLog and withNetworkInterface: the HTTP proxy listens and reaches
         * its upstreams over TCP only, from any local address.
         */
        @Override
        public DefaultHttpProxyManagerBootstrap withTransportProtocol(TransportProtocol transportProtocol) {
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withAddress(InetSocketAddress address) {
            // A set address wins over the port in getAddress.
            this.address = address;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withPort(int port) {
            // Clears the address so the port counts; the order of calls matters, as withAddress
            // then withPort listens on the port at the wildcard address, while withPort then
            // withAddress uses the address.
            this.address = null;
            this.port = port;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withSslEngineSource(SslEngineSource sslEngineSource) {
            this.sslEngineSource = sslEngineSource;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withProxyAlias(String proxyAlias) {
            this.proxyAlias = proxyAlias;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withTransparent(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withTcpBackLog(int tcpBackLog) {
            this.tcpBackLog = tcpBackLog;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withUdpBackLog(int udpBackLog) {
            return this;
        }

        /**
         * Seconds a client connection may stay idle before it is closed.
         */
        @Override
        public DefaultHttpProxyManagerBootstrap withIdleConnectionTimeout(int idleConnectionTimeout) {
            this.idleConnectionTimeout = idleConnectionTimeout;
            return this;
        }

        /**
         * Milliseconds to connect to an upstream, and to wait for its response.
         */
        @Override
        public DefaultHttpProxyManagerBootstrap withConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withServerResolver(HostResolver serverResolver) {
            this.serverResolver = serverResolver;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap plusActivityTracker(ActivityTracker activityTracker) {
            // Goes into the queue the manager returns from getActivityTrackers, so a tracker added
            // after start is seen as well.
            this.activityTrackers.add(activityTracker);
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withThrottling(boolean enabled, long readThrottleBytesPerSecond,
                                                               long writeThrottleBytesPerSecond, long checkIntervalMills,
                                                               long maxTrafficDelaySeconds) {
            // With enabled false the manager's constructor skips setThrottle and no shaper is
            // made, though it may still be turned on later through setThrottle.
            this.throttlingEnabled = enabled;
            this.readThrottleBytesPerSecond = readThrottleBytesPerSecond;
            this.writeThrottleBytesPerSecond = writeThrottleBytesPerSecond;
            this.throttleCheckIntervalMills = checkIntervalMills;
            this.maxTrafficDelaySeconds = maxTrafficDelaySeconds;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withNetworkInterface(InetSocketAddress networkInterface) {
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withThreadPoolConfiguration(ThreadPoolConfiguration threadPoolConfiguration) {
            this.threadPoolConfiguration = threadPoolConfiguration;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withServerGroup(ServerGroup serverGroup) {
            // Used as it is; threadPoolConfiguration is then ignored.
            this.serverGroup = serverGroup;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withAllowLocalOnly(boolean allowLocalOnly) {
            this.allowLocalOnly = allowLocalOnly;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withGracefulShutdown(boolean gracefulShutdown) {
            this.gracefulShutdown = gracefulShutdown;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withGracefulShutdownAwaitSeconds(int seconds) {
            this.gracefulShutdownAwaitSeconds = seconds;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withEventThreadPoolGracefulShutdownQuietPeriodSeconds(long seconds) {
            this.eventShutdownQuietPeriodSeconds = seconds;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withEventThreadPoolGracefulShutdownTimeoutSeconds(long seconds) {
            this.eventShutdownTimeoutSeconds = seconds;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withEventThreadPoolGracefulShutdownAwaitSeconds(int seconds) {
            this.eventShutdownAwaitSeconds = seconds;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withFiltersSource(HttpFiltersSource filtersSource) {
            this.filtersSource = filtersSource;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withMaxInitialLineLength(int maxInitialLineLength) {
            this.maxInitialLineLength = maxInitialLineLength;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withMaxHeaderSize(int maxHeaderSize) {
            this.maxHeaderSize = maxHeaderSize;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withMaxChunkSize(int maxChunkSize) {
            this.maxChunkSize = maxChunkSize;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withValidateHeaders(boolean validateHeaders) {
            this.validateHeaders = validateHeaders;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withInitialBufferSize(int initialBufferSize) {
            this.initialBufferSize = initialBufferSize;
            return this;
        }

        @Override
        public DefaultHttpProxyManagerBootstrap withAllowDuplicateContentLengths(boolean allowDuplicateContentLengths) {
            this.allowDuplicateContentLengths = allowDuplicateContentLengths;
            return this;
        }

        /**
         * The bound address once started (with the port the system gave for port 0), else the one
         * asked for.
         */
        @Override
        public InetSocketAddress getAddress() {
            // Example: with withPort(0) this gives the port the system chose once started, and
            // port 0 before that.
            if (null != proxyManager) {
                return proxyManager.getLocalAddress();
            }
            // new InetSocketAddress(port) is the wildcard address, so by default the proxy listens
            // on every local interface at 8080.
            return null != address ? address : new InetSocketAddress(port);
        }
    }
}
