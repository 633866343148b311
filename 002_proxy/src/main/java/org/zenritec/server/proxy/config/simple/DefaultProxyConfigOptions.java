/*
 * Gathers the listener settings (protocol, port, back logs, timeouts, local-only flag and
 * transport name) with four nested option objects: thread pool, TLS, global throttle and idle
 * handlers. The getters of the nested parts return the live objects, so changes made through them
 * show in this instance, in its equals and hashCode, and in every holder of the same reference.
 * The setters of the nested parts store whatever they are given without a check. Equality and
 * hashing are by value across every field and nested part.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.server.proxy.config.ProxyConfigOptions;

/**
 * The general proxy options. The values start as the server info defaults: TCP on port 8080, not
 * transparent, a back log of 1024, an idle timeout of 70 seconds and a connect timeout of 40000
 * milliseconds. The four nested parts start as their own defaults and are never null.
 */
public class DefaultProxyConfigOptions implements ProxyConfigOptions {

    private static final long serialVersionUID = -3907446133592262874L;

    /**
     * Set only by a constructor. SingletonProxyConfigOptions overrides getId, not this field, so
     * in the singleton this field stays -127 while getId returns Byte.MIN_VALUE, and equals
     * compares the field.
     */
    private byte id;

    private TransportProtocol transportProtocol = TransportProtocol.TCP;

    private int serverPort = 8080;

    private boolean transparent = false;

    private int tcpBackLog = 1024;

    private int udpBackLog = 1024;

    /**
     * Seconds, while connectTimeout below is in milliseconds; 40 seconds is 40 in a unit like this
     * one but 40000 in connectTimeout.
     */
    private int idleTimeout = 70;

    private int connectTimeout = 40000;

    private boolean allowLocalOnly = false;

    /**
     * The only option field with no default, so getTransport returns null until setTransport is
     * called; equals and hashCode take null as an ordinary value through Objects.
     */
    private String transport;

    /**
     * Each nested part comes from its no-argument constructor, so the throttle and handler parts
     * start with id -32767.
     */
    private DefaultProxyThreadPoolOption threadPool = new DefaultProxyThreadPoolOption();

    private DefaultProxyTlsOption tls = new DefaultProxyTlsOption();

    private DefaultGlobalProxyThrottleOption globalThrottle = new DefaultGlobalProxyThrottleOption();

    private DefaultProxyHandlersOption handlers = new DefaultProxyHandlersOption();

    public DefaultProxyConfigOptions() {
        // With no id given, the instance takes -127, one above Byte.MIN_VALUE.
        this((byte) -127);
    }

    public DefaultProxyConfigOptions(byte id) {
        super();
        this.id = id;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public boolean isAllowLocalOnly() {
        return allowLocalOnly;
    }

    @Override
    public TransportProtocol getTransportProtocol() {
        return transportProtocol;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public boolean isTransparent() {
        return transparent;
    }

    @Override
    public int getTcpBackLog() {
        return tcpBackLog;
    }

    @Override
    public int getUdpBackLog() {
        return udpBackLog;
    }

    @Override
    public int getIdleTimeout() {
        return idleTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public String getTransport() {
        return transport;
    }

    @Override
    public void setTransportProtocol(TransportProtocol transportProtocol) {
        this.transportProtocol = transportProtocol;
    }

    @Override
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    @Override
    public void setTcpBackLog(int tcpBackLog) {
        this.tcpBackLog = tcpBackLog;
    }

    @Override
    public void setUdpBackLog(int udpBackLog) {
        this.udpBackLog = udpBackLog;
    }

    @Override
    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setAllowLocalOnly(boolean allowLocalOnly) {
        this.allowLocalOnly = allowLocalOnly;
    }

    @Override
    public void setTransport(String transport) {
        this.transport = transport;
    }

    @Override
    public DefaultProxyThreadPoolOption getThreadPool() {
        return threadPool;
    }

    /**
     * Stores the given object as is; passing null makes getThreadPool return null and toString
     * print null.
     */
    public void setThreadPool(DefaultProxyThreadPoolOption threadPool) {
        this.threadPool = threadPool;
    }

    @Override
    public DefaultProxyTlsOption getTls() {
        return tls;
    }

    public void setTls(DefaultProxyTlsOption tls) {
        this.tls = tls;
    }

    @Override
    public DefaultGlobalProxyThrottleOption getGlobalThrottle() {
        return globalThrottle;
    }

    public void setGlobalThrottle(DefaultGlobalProxyThrottleOption globalThrottle) {
        this.globalThrottle = globalThrottle;
    }

    @Override
    public DefaultProxyHandlersOption getHandlers() {
        return handlers;
    }

    public void setHandlers(DefaultProxyHandlersOption handlers) {
        this.handlers = handlers;
    }

    @Override
    public int hashCode() {
        // Every field takes part, the nested parts by their own hashCode; keep this in step with
        // equals.
        return Objects.hash(allowLocalOnly, connectTimeout, globalThrottle, handlers, id, idleTimeout, serverPort,
            tcpBackLog, threadPool, tls, transparent, transport, transportProtocol, udpBackLog);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact class, so an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyConfigOptions other = (DefaultProxyConfigOptions) obj;
        // Primitives and the enum are compared with ==, the string and nested parts through
        // Objects.equals, which takes two nulls as equal; the nested parts then compare their own
        // fields, ids included.
        return allowLocalOnly == other.allowLocalOnly && connectTimeout == other.connectTimeout
            && Objects.equals(globalThrottle, other.globalThrottle) && Objects.equals(handlers, other.handlers)
            && id == other.id && idleTimeout == other.idleTimeout && serverPort == other.serverPort
            && tcpBackLog == other.tcpBackLog && Objects.equals(threadPool, other.threadPool)
            && Objects.equals(tls, other.tls) && transparent == other.transparent
            && Objects.equals(transport, other.transport) && transportProtocol == other.transportProtocol
            && udpBackLog == other.udpBackLog;
    }

    @Override
    public String toString() {
        // The nested parts print through their own toString, so the throttle and handler parts
        // show all their fields in brackets.
        return "DefaultProxyConfigOptions [id=" + id + ", transportProtocol=" + transportProtocol + ", serverPort=" +
            serverPort + ", transparent=" + transparent + ", tcpBackLog=" + tcpBackLog + ", udpBackLog=" + udpBackLog +
            ", idleTimeout=" + idleTimeout + ", connectTimeout=" + connectTimeout + ", allowLocalOnly=" +
            allowLocalOnly + ", transport=" + transport + ", threadPool=" + threadPool + ", tls=" + tls +
            ", globalThrottle=" + globalThrottle + ", handlers=" + handlers + "]";
    }

}
