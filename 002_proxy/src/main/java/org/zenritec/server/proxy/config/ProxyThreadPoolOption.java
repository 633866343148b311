/*
 * Mutable holder for the proxy's thread-pool and shutdown settings, with one key constant for each
 * property. NettyServerInfoProxyAdaptor fills one per build from the Netty server's boss, worker,
 * processor and mastery sections. Each setter replaces the single value it names; no setter checks
 * ranges or other fields.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyThreadPoolOption extends Serializable {

    /**
     * Name of the section that groups the option keys below, not a property itself.
     */
    String THREAD_POOL_OPTIONS_KEY = "threadPool";

    String ACCEPTOR_THREADS_OPTION = "acceptorThreads";

    /**
     * The client-to-proxy pair is filled from the server's worker group and the proxy-to-server
     * pair from its processor group, so changing either group changes the matching pair.
     */
    String CLIENT_TO_PROXY_WORKER_THREADS_OPTION = "clientToProxyWorkerThreads";

    String CLIENT_TO_PROXY_WORKER_IO_RATIO_OPTION = "clientToProxyWorkerIoRatio";

    String PROXY_TO_SERVER_WORKER_THREADS_OPTION = "proxyToServerWorkerThreads";

    String PROXY_TO_SERVER_WORKER_IO_RATIO_OPTION = "proxyToServerWorkerIoRatio";

    String GRACEFUL_SHUTDOWN_OPTION = "gracefulShutdown";

    /**
     * This key and the event-shutdown keys below are copied from the server's mastery section.
     */
    String SHUTDOWN_AWAIT_SECONDS_OPTION = "shutdownAwaitSeconds";

    String EVENT_SHUTDOWN_QUIET_PERIOD_SECONDS_OPTION = "eventShutdownQuietPeriodSeconds";

    String EVENT_SHUTDOWN_TIMEOUT_SECONDS_OPTION = "eventShutdownTimeoutSeconds";

    String EVENT_SHUTDOWN_AWAIT_SECONDS_OPTION = "eventShutdownAwaitSeconds";

    /**
     * A byte, handed out by the adaptor's thread-pool counter, which is shared by all adaptor
     * instances.
     */
    byte getId();

    int getAcceptorThreads();

    void setAcceptorThreads(int acceptorThreads);

    int getClientToProxyWorkerThreads();

    void setClientToProxyWorkerThreads(int clientToProxyWorkerThreads);

    int getClientToProxyWorkerIoRatio();

    void setClientToProxyWorkerIoRatio(int clientToProxyWorkerIoRatio);

    int getProxyToServerWorkerThreads();

    void setProxyToServerWorkerThreads(int proxyToServerWorkerThreads);

    int getProxyToServerWorkerIoRatio();

    void setProxyToServerWorkerIoRatio(int proxyToServerWorkerIoRatio);

    boolean isGracefulShutdown();

    void setGracefulShutdown(boolean gracefulShutdown);

    int getShutdownAwaitSeconds();

    void setShutdownAwaitSeconds(int shutdownAwaitSeconds);

    long getEventShutdownQuietPeriodSeconds();

    void setEventShutdownQuietPeriodSeconds(long eventShutdownQuietPeriodSeconds);

    long getEventShutdownTimeoutSeconds();

    void setEventShutdownTimeoutSeconds(long eventShutdownTimeoutSeconds);

    int getEventShutdownAwaitSeconds();

    void setEventShutdownAwaitSeconds(int eventShutdownAwaitSeconds);

}
