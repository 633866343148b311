/*
 * Mutable holder of the values that ServerGroup's constructor reads; each with* setter changes one
 * value and returns this, so calls chain, as in new
 * ThreadPoolConfiguration().withAcceptorThreads(2).withProxyToServerWorkerIoRatio(70). No value is
 * checked here; ServerGroup passes them to Netty as they are.
 */
package org.zenritec.server.proxy.impl;

/**
 * Thread counts and IO ratios of the three event loop groups a proxy runs on.
 */
public class ThreadPoolConfiguration {

    /**
     * One accepting thread by default.
     */
    private int acceptorThreads = 1;

    private int clientToProxyWorkerThreads = 0;

    /**
     * Percentage of loop time for I/O; 50 splits it evenly with tasks, and Netty rejects values
     * outside 1 to 100.
     */
    private int clientToProxyWorkerIoRatio = 50;

    /**
     * 0, like the client-to-proxy count, leaves the size to Netty.
     */
    private int proxyToServerWorkerThreads = 0;

    private int proxyToServerWorkerIoRatio = 50;

    public int getAcceptorThreads() {
        return acceptorThreads;
    }

    public ThreadPoolConfiguration withAcceptorThreads(int acceptorThreads) {
        this.acceptorThreads = acceptorThreads;
        return this;
    }

    /**
     * 0 lets Netty choose, twice the processors.
     */
    public int getClientToProxyWorkerThreads() {
        return clientToProxyWorkerThreads;
    }

    public ThreadPoolConfiguration withClientToProxyWorkerThreads(int clientToProxyWorkerThreads) {
        this.clientToProxyWorkerThreads = clientToProxyWorkerThreads;
        return this;
    }

    public int getClientToProxyWorkerIoRatio() {
        return clientToProxyWorkerIoRatio;
    }

    public ThreadPoolConfiguration withClientToProxyWorkerIoRatio(int clientToProxyWorkerIoRatio) {
        this.clientToProxyWorkerIoRatio = clientToProxyWorkerIoRatio;
        return this;
    }

    public int getProxyToServerWorkerThreads() {
        return proxyToServerWorkerThreads;
    }

    public ThreadPoolConfiguration withProxyToServerWorkerThreads(int proxyToServerWorkerThreads) {
        this.proxyToServerWorkerThreads = proxyToServerWorkerThreads;
        return this;
    }

    public int getProxyToServerWorkerIoRatio() {
        return proxyToServerWorkerIoRatio;
    }

    public ThreadPoolConfiguration withProxyToServerWorkerIoRatio(int proxyToServerWorkerIoRatio) {
        this.proxyToServerWorkerIoRatio = proxyToServerWorkerIoRatio;
        return this;
    }
}
