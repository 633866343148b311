/*
 * Holds mutable thread pool and shutdown settings for the proxy. These are an acceptor thread
 * count, a worker thread count and an io ratio for each of the client-to-proxy and proxy-to-server
 * sides, a graceful-shutdown flag, and several shutdown waits in seconds. Each setter stores its
 * value as given, with no range check, so zero or negative counts pass through unchanged to
 * whatever reads them. The id is fixed at construction, and every field, the id included, takes
 * part in equals, hashCode and toString. Two instances with the same id and identical settings are
 * therefore equal.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyThreadPoolOption;

public class DefaultProxyThreadPoolOption implements ProxyThreadPoolOption {

    private static final long serialVersionUID = 5294105500476773520L;

    /**
     * Assigned only by a constructor; there is no setter, so it cannot change afterwards.
     */
    private byte id;

    /**
     * Defaults to 1.
     */
    private int acceptorThreads = 1;

    /**
     * Defaults to 40, the same as the proxy-to-server side.
     */
    private int clientToProxyWorkerThreads = 40;

    /**
     * Defaults to 90; this class only stores the value and never interprets it.
     */
    private int clientToProxyWorkerIoRatio = 90;

    private int proxyToServerWorkerThreads = 40;

    private int proxyToServerWorkerIoRatio = 90;

    /**
     * Defaults to true.
     */
    private boolean gracefulShutdown = true;

    /**
     * Defaults to 10 seconds.
     */
    private int shutdownAwaitSeconds = 10;

    /**
     * Defaults to 0; held as a long, unlike the int second counts around it.
     */
    private long eventShutdownQuietPeriodSeconds = 0;

    /**
     * Defaults to 0 and is held as a long, like the quiet period.
     */
    private long eventShutdownTimeoutSeconds = 0;

    /**
     * Defaults to 60 seconds, longer than the 10-second shutdownAwaitSeconds default.
     */
    private int eventShutdownAwaitSeconds = 60;

    public DefaultProxyThreadPoolOption() {
        // Every no-arg instance gets the same fixed id, so two of them stay equal until one of
        // their settings differs.
        this((byte) -127);
    }

    public DefaultProxyThreadPoolOption(byte id) {
        super();
        this.id = id;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public int getAcceptorThreads() {
        return acceptorThreads;
    }

    @Override
    public void setAcceptorThreads(int acceptorThreads) {
        // This setter and the others below store their argument without validation.
        this.acceptorThreads = acceptorThreads;
    }

    @Override
    public int getClientToProxyWorkerThreads() {
        return clientToProxyWorkerThreads;
    }

    @Override
    public void setClientToProxyWorkerThreads(int clientToProxyWorkerThreads) {
        this.clientToProxyWorkerThreads = clientToProxyWorkerThreads;
    }

    @Override
    public int getClientToProxyWorkerIoRatio() {
        return clientToProxyWorkerIoRatio;
    }

    @Override
    public void setClientToProxyWorkerIoRatio(int clientToProxyWorkerIoRatio) {
        this.clientToProxyWorkerIoRatio = clientToProxyWorkerIoRatio;
    }

    @Override
    public int getProxyToServerWorkerThreads() {
        return proxyToServerWorkerThreads;
    }

    @Override
    public void setProxyToServerWorkerThreads(int proxyToServerWorkerThreads) {
        this.proxyToServerWorkerThreads = proxyToServerWorkerThreads;
    }

    @Override
    public int getProxyToServerWorkerIoRatio() {
        return proxyToServerWorkerIoRatio;
    }

    @Override
    public void setProxyToServerWorkerIoRatio(int proxyToServerWorkerIoRatio) {
        this.proxyToServerWorkerIoRatio = proxyToServerWorkerIoRatio;
    }

    @Override
    public boolean isGracefulShutdown() {
        return gracefulShutdown;
    }

    @Override
    public void setGracefulShutdown(boolean gracefulShutdown) {
        this.gracefulShutdown = gracefulShutdown;
    }

    @Override
    public int getShutdownAwaitSeconds() {
        return shutdownAwaitSeconds;
    }

    @Override
    public void setShutdownAwaitSeconds(int shutdownAwaitSeconds) {
        this.shutdownAwaitSeconds = shutdownAwaitSeconds;
    }

    @Override
    public long getEventShutdownQuietPeriodSeconds() {
        return eventShutdownQuietPeriodSeconds;
    }

    @Override
    public void setEventShutdownQuietPeriodSeconds(long eventShutdownQuietPeriodSeconds) {
        this.eventShutdownQuietPeriodSeconds = eventShutdownQuietPeriodSeconds;
    }

    @Override
    public long getEventShutdownTimeoutSeconds() {
        return eventShutdownTimeoutSeconds;
    }

    @Override
    public void setEventShutdownTimeoutSeconds(long eventShutdownTimeoutSeconds) {
        this.eventShutdownTimeoutSeconds = eventShutdownTimeoutSeconds;
    }

    @Override
    public int getEventShutdownAwaitSeconds() {
        return eventShutdownAwaitSeconds;
    }

    @Override
    public void setEventShutdownAwaitSeconds(int eventShutdownAwaitSeconds) {
        this.eventShutdownAwaitSeconds = eventShutdownAwaitSeconds;
    }

    @Override
    public int hashCode() {
        // Covers the same eleven fields that equals compares, which keeps equal instances hashing
        // alike; changing the argument order changes the hash values but not equality.
        return Objects.hash(acceptorThreads, clientToProxyWorkerIoRatio, clientToProxyWorkerThreads,
            eventShutdownAwaitSeconds, eventShutdownQuietPeriodSeconds, eventShutdownTimeoutSeconds,
            gracefulShutdown, id, proxyToServerWorkerIoRatio, proxyToServerWorkerThreads,
            shutdownAwaitSeconds);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The null check has to come before getClass, which would otherwise throw on null.
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass is never equal to one of
        // this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyThreadPoolOption other = (DefaultProxyThreadPoolOption) obj;
        return acceptorThreads == other.acceptorThreads &&
            clientToProxyWorkerIoRatio == other.clientToProxyWorkerIoRatio &&
            clientToProxyWorkerThreads == other.clientToProxyWorkerThreads &&
            eventShutdownAwaitSeconds == other.eventShutdownAwaitSeconds &&
            eventShutdownQuietPeriodSeconds == other.eventShutdownQuietPeriodSeconds &&
            eventShutdownTimeoutSeconds == other.eventShutdownTimeoutSeconds &&
            gracefulShutdown == other.gracefulShutdown && id == other.id &&
            proxyToServerWorkerIoRatio == other.proxyToServerWorkerIoRatio &&
            proxyToServerWorkerThreads == other.proxyToServerWorkerThreads &&
            shutdownAwaitSeconds == other.shutdownAwaitSeconds;
    }

    @Override
    public String toString() {
        return "DefaultProxyThreadPoolOption [id=" + id + ", acceptorThreads=" + acceptorThreads +
            ", clientToProxyWorkerThreads=" + clientToProxyWorkerThreads + ", clientToProxyWorkerIoRatio=" +
            clientToProxyWorkerIoRatio + ", proxyToServerWorkerThreads=" + proxyToServerWorkerThreads +
            ", proxyToServerWorkerIoRatio=" + proxyToServerWorkerIoRatio + ", gracefulShutdown=" + gracefulShutdown +
            ", shutdownAwaitSeconds=" + shutdownAwaitSeconds + ", eventShutdownQuietPeriodSeconds=" +
            eventShutdownQuietPeriodSeconds + ", eventShutdownTimeoutSeconds=" + eventShutdownTimeoutSeconds +
            ", eventShutdownAwaitSeconds=" + eventShutdownAwaitSeconds + "]";
    }

}
