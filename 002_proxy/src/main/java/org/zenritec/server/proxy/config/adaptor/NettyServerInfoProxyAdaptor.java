/*
 * Wraps a Netty server description so the proxy can read it as its own configuration. Every
 * overridden getter forwards to the wrapped NettyServerInfo. toProxyConfigOptions copies the
 * throttle, handler, thread-pool, TLS, listen and socket values out of those getters into new
 * option objects and caches the result. Static counters shared by all adaptors give each built
 * option object an id. The application name, display name, start message and proxy settings live
 * in this adaptor and are not taken from the wrapped info.
 */
package org.zenritec.server.proxy.config.adaptor;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.netty.core.ApplicationXContainer;
import org.zenritec.netty.core.config.NettyHandlerInfo;
import org.zenritec.netty.core.config.NettyServerEventGroupInfo;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.netty.core.config.NettyServerIoInfo;
import org.zenritec.netty.core.config.NettyServerListenInfo;
import org.zenritec.netty.core.config.NettyServerMasteryInfo;
import org.zenritec.netty.core.config.NettyServerSocketInfo;
import org.zenritec.netty.core.config.NettyServerTlsInfo;
import org.zenritec.netty.core.protocol.http.config.NettyHttpInfo;
import org.zenritec.netty.core.protocol.mqtt.config.NettyServerMqttInfo;
import org.zenritec.netty.core.protocol.mysql.config.NettyServerMySqlInfo;
import org.zenritec.netty.core.protocol.remote.config.NettyServerRemoteInfo;
import org.zenritec.netty.core.protocol.rtsp.config.NettyServerRtspInfo;
import org.zenritec.sdk.toolkit.concurrent.atomic.AtomicPositiveByte;
import org.zenritec.sdk.toolkit.concurrent.atomic.AtomicPositiveShort;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.simple.DefaultGlobalProxyThrottleOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyConfigOptions;
import org.zenritec.server.proxy.config.simple.DefaultProxyHandlersOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyThreadPoolOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyTlsOption;

public class NettyServerInfoProxyAdaptor extends NettyServerInfo implements ProxyConfigOptionsAdaptable {

    private static final long serialVersionUID = 3843529705229713272L;

    /**
     * Shared by every adaptor in the JVM, so ids keep rising across instances. Each successful or
     * failed build draws one id from each counter it reaches.
     */
    private static volatile AtomicPositiveShort globalProxyThrottleOptionsCounter = new AtomicPositiveShort();

    private static volatile AtomicPositiveShort proxyHandlersOptionsCounter = new AtomicPositiveShort();

    private static volatile AtomicPositiveByte proxyThreadPoolOptionsCounter = new AtomicPositiveByte();

    private static volatile AtomicPositiveShort proxyTlsOptionsCounter = new AtomicPositiveShort();

    private static volatile AtomicPositiveByte proxyConfigOptionsCounter = new AtomicPositiveByte();

    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Set true once a build has started; a failed build sets it false again so the next call can
     * retry.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Source of every overridden getter; the constructor rejects null with NullPointerException.
     */
    private final NettyServerInfo nettyServerInfo;

    private final NettyServerProxySettings proxy;

    /**
     * Defaults that stay until a setter changes them; the wrapped info is never consulted for
     * these.
     */
    private String applicationName = "application";

    private String name = "ZodiacProxy";

    private String startFinishedMessage;

    private ProxyConfigOptions proxyConfigOptions;

    /**
     * Uses a new default NettyServerProxySettings when the caller gives none.
     */
    public NettyServerInfoProxyAdaptor(NettyServerInfo nettyServerInfo) {
        this(nettyServerInfo, new NettyServerProxySettings());
    }

    /**
     * The proxy settings are stored as given, with no null check, unlike nettyServerInfo.
     */
    public NettyServerInfoProxyAdaptor(NettyServerInfo nettyServerInfo, NettyServerProxySettings proxy) {
        this.nettyServerInfo = Objects.requireNonNull(nettyServerInfo);
        this.proxy = proxy;
    }

    /**
     * The first successful call fixes the result. Later calls return the cached object without
     * reading the wrapped info again, so values changed there afterwards are not seen here.
     */
    @Override
    public synchronized ProxyConfigOptions toProxyConfigOptions() {
        // Only the caller that flips the flag builds. A caller that comes during the build waits
        // for it; after a failed build the field is null.
        if (initialized.compareAndSet(false, true)) {
            try {
                // Throttle values come from the handler section: the enable flag, the maximum
                // delay, the read and write rates and the check interval.
                DefaultGlobalProxyThrottleOption globalProxyThrottleOptions = new DefaultGlobalProxyThrottleOption(obtainGlobalProxyThrottleOptionsId());
                globalProxyThrottleOptions.setEnabled(this.getHandler().isEnableGlobalThrottle());
                globalProxyThrottleOptions.setMaxTrafficDelaySeconds(this.getHandler().getGlobalThrottleMaxDelaySeconds());
                globalProxyThrottleOptions.setReadThrottleBytesPerSecond(this.getHandler().getGlobalThrottleReadBps());
                globalProxyThrottleOptions.setThrottleCheckIntervalMills(this.getHandler().getGlobalThrottleCheckIntervalMills());
                globalProxyThrottleOptions.setWriteThrottleBytesPerSecond(this.getHandler().getGlobalThrottleWriteBps());

                // Only the idle settings are copied into the handler options: the enable flag and
                // the reader and writer idle times.
                DefaultProxyHandlersOption proxyHandlersOptions = new DefaultProxyHandlersOption(obtainProxyHandlersOptionsId());
                proxyHandlersOptions.setIdleEnabled(this.getHandler().isEnableIdle());
                proxyHandlersOptions.setIdleReaderTimeSeconds(this.getHandler().getIdleReaderTimeSeconds());
                proxyHandlersOptions.setIdleWriterTimeSeconds(this.getHandler().getIdleWriterTimeSeconds());

                // Boss threads become the acceptor count, the worker group becomes client-to-proxy
                // and the processor group becomes proxy-to-server. The shutdown fields come from
                // mastery.
                DefaultProxyThreadPoolOption proxyThreadPoolOptions = new DefaultProxyThreadPoolOption(obtainProxyThreadPoolOptionsId());
                proxyThreadPoolOptions.setAcceptorThreads(this.getBoss().getThreads());
                proxyThreadPoolOptions.setClientToProxyWorkerIoRatio(this.getWorker().getIoRatio());
                proxyThreadPoolOptions.setClientToProxyWorkerThreads(this.getWorker().getThreads());
                proxyThreadPoolOptions.setProxyToServerWorkerIoRatio(this.getProcessor().getIoRatio());
                proxyThreadPoolOptions.setProxyToServerWorkerThreads(this.getProcessor().getThreads());
                proxyThreadPoolOptions.setEventShutdownAwaitSeconds(this.getMastery().getEventShutdownAwaitSeconds());
                proxyThreadPoolOptions.setEventShutdownQuietPeriodSeconds(this.getMastery().getEventShutdownQuietPeriodSeconds());
                proxyThreadPoolOptions.setEventShutdownTimeoutSeconds(this.getMastery().getEventShutdownTimeoutSeconds());
                proxyThreadPoolOptions.setGracefulShutdown(this.getMastery().isGracefulShutdown());
                proxyThreadPoolOptions.setShutdownAwaitSeconds(this.getMastery().getShutdownAwaitSeconds());

                // TLS options are copied value for value, the password included.
                DefaultProxyTlsOption proxyTlsOptions = new DefaultProxyTlsOption(obtainProxyTlsOptionsId());
                proxyTlsOptions.setEnabled(this.getTls().isEnabled());
                proxyTlsOptions.setCertificateFile(this.getTls().getCertificateFile());
                proxyTlsOptions.setPrivateKeyFile(this.getTls().getPrivateKeyFile());
                proxyTlsOptions.setPrivateKeyPassword(this.getTls().getPrivateKeyPassword());

                // The composite gets its own id and holds the four option objects built above,
                // plus the listen and socket values.
                DefaultProxyConfigOptions defaultProxyConfigOptions = new DefaultProxyConfigOptions(obtainProxyConfigOptionsId());
                defaultProxyConfigOptions.setGlobalThrottle(globalProxyThrottleOptions);
                defaultProxyConfigOptions.setHandlers(proxyHandlersOptions);
                defaultProxyConfigOptions.setThreadPool(proxyThreadPoolOptions);
                defaultProxyConfigOptions.setTls(proxyTlsOptions);
                defaultProxyConfigOptions.setAllowLocalOnly(this.getListen().isAllowLocalOnly());
                // The socket's timeout becomes the connect timeout and its idle timeout the idle
                // timeout.
                defaultProxyConfigOptions.setConnectTimeout(this.getSocket().getTimeout());
                defaultProxyConfigOptions.setIdleTimeout(this.getSocket().getIdleTimeout());
                defaultProxyConfigOptions.setServerPort(this.getListen().getServerPort());
                defaultProxyConfigOptions.setTcpBackLog(this.getSocket().getTcpBackLog());
                defaultProxyConfigOptions.setUdpBackLog(this.getSocket().getUdpBackLog());
                defaultProxyConfigOptions.setTransportProtocol(this.getListen().getTransportProtocol());
                defaultProxyConfigOptions.setTransparent(this.getListen().isTransparent());

                // The field is assigned only after every step has succeeded, so a partly built
                // composite is never cached.
                proxyConfigOptions = defaultProxyConfigOptions;
            } catch (Exception e) {
                // Resetting the flag lets a later call rebuild. The ids already drawn from the
                // counters in this attempt are not returned.
                initialized.lazySet(false);
                proxyConfigOptions = null;
                // Only the stack trace is logged; the exception is not rethrown, so callers see
                // failure only as a null result.
                log.error("{}", ExceptionUtil.stackTrace(e));
            }
        }
        return proxyConfigOptions;
    }

    /**
     * Final accessors for the adaptor's own fields; subclasses cannot change where these values
     * come from.
     */
    public final String getApplicationName() {
        return applicationName;
    }

    public final void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getStartFinishedMessage() {
        return startFinishedMessage;
    }

    public final void setStartFinishedMessage(String startFinishedMessage) {
        this.startFinishedMessage = startFinishedMessage;
    }

    public final NettyServerProxySettings getProxy() {
        return proxy;
    }

    /**
     * From here down, each overridden getter answers from the wrapped instance, and several are
     * final so subclasses cannot reroute them.
     */
    @Override
    public boolean isEnabled() { return nettyServerInfo.isEnabled(); }

    @Override
    public String getNamePrefix() { return nettyServerInfo.getNamePrefix(); }

    @Override
    public Integer getPort() { return nettyServerInfo.getPort(); }

    @Override
    public Long getMaxConnectionAgeNanos() {
        return nettyServerInfo.getMaxConnectionAgeNanos();
    }

    @Override
    public ApplicationXContainer getApplication() {
        return nettyServerInfo.getApplication();
    }

    @Override
    public boolean isUseTcpChannelWhenNoProtocol() {
        return nettyServerInfo.isUseTcpChannelWhenNoProtocol();
    }

    @Override
    public boolean isUseTcpChannelWhenOutOfMaxConnection() {
        return nettyServerInfo.isUseTcpChannelWhenOutOfMaxConnection();
    }

    @Override
    public NettyServerListenInfo getListen() { return nettyServerInfo.getListen(); }

    @Override
    public final NettyServerEventGroupInfo getBoss() { return nettyServerInfo.getBoss(); }

    @Override
    public final NettyServerEventGroupInfo getWorker() { return nettyServerInfo.getWorker(); }

    @Override
    public final NettyServerEventGroupInfo getProcessor() {
        return nettyServerInfo.getProcessor();
    }

    @Override
    public NettyServerMasteryInfo getMastery() { return nettyServerInfo.getMastery(); }

    @Override
    public final NettyHandlerInfo getHandler() {
        return nettyServerInfo.getHandler();
    }

    @Override
    public final NettyServerIoInfo getIo() {
        return nettyServerInfo.getIo();
    }

    @Override
    public final NettyServerSocketInfo getSocket() {
        return nettyServerInfo.getSocket();
    }

    @Override
    public NettyServerTlsInfo getTls() {
        return nettyServerInfo.getTls();
    }

    @Override
    public final NettyHttpInfo getHttp() {
        return nettyServerInfo.getHttp();
    }

    @Override
    public final NettyServerRemoteInfo getRemote() { return nettyServerInfo.getRemote(); }

    @Override
    public final NettyServerMqttInfo getMqtt() {
        return nettyServerInfo.getMqtt();
    }

    @Override
    public final NettyServerMySqlInfo getMysql() { return nettyServerInfo.getMysql(); }

    @Override
    public NettyServerRtspInfo getRtsp() { return nettyServerInfo.getRtsp(); }

    /**
     * getAndIncrement returns the counter's value from before the increment, so the first id
     * handed out is the counter's starting value.
     */
    private static short obtainGlobalProxyThrottleOptionsId() {
        return globalProxyThrottleOptionsCounter.getAndIncrement();
    }

    private static short obtainProxyHandlersOptionsId() {
        return proxyHandlersOptionsCounter.getAndIncrement();
    }

    private static byte obtainProxyThreadPoolOptionsId() {
        return proxyThreadPoolOptionsCounter.getAndIncrement();
    }

    private static short obtainProxyTlsOptionsId() {
        return proxyTlsOptionsCounter.getAndIncrement();
    }

    private static byte obtainProxyConfigOptionsId() {
        return proxyConfigOptionsCounter.getAndIncrement();
    }

}
