/*
 * Holds the proxy server's general settings along with its thread pool, TLS, global throttle and
 * handler sections. The string constants are the top-level JSON keys that ProxyConfigReader looks
 * up before it calls the matching setter, so renaming one changes the configuration format that is
 * accepted.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

import org.zenritec.netty.base.api.TransportProtocol;

public interface ProxyConfigOptions extends Serializable {

    String TRANSPORT_PROTOCOL_OPTION = "transportProtocol";
    String SERVER_PORT_OPTION = "serverPort";
    String TRANSPARENT_OPTION = "transparent";
    String TCP_BACK_LOG_OPTION = "tcpBackLog";
    String UDP_BACK_LOG_OPTION = "udpBackLog";
    String IDLE_TIMEOUT_OPTION = "idleTimeout";
    /**
     * The connect timeout is read from the JSON key "timeout", not from "connectTimeout".
     */
    String CONNECT_TIMEOUT_OPTION = "timeout";
    String ALLOW_LOCAL_ONLY_OPTION = "allowLocalOnly";

    byte getId();

    boolean isAllowLocalOnly();

    TransportProtocol getTransportProtocol();

    int getServerPort();

    boolean isTransparent();

    int getTcpBackLog();

    int getUdpBackLog();

    int getIdleTimeout();

    int getConnectTimeout();

    String getTransport();

    void setTransportProtocol(TransportProtocol transportProtocol);

    void setServerPort(int serverPort);

    void setTransparent(boolean transparent);

    void setTcpBackLog(int tcpBackLog);

    void setUdpBackLog(int udpBackLog);

    void setIdleTimeout(int idleTimeout);

    void setConnectTimeout(int connectTimeout);

    void setAllowLocalOnly(boolean allowLocalOnly);

    void setTransport(String transport);

    /**
     * ProxyConfigReader calls setters directly on the objects these section getters return.
     */
    ProxyThreadPoolOption getThreadPool();

    ProxyTlsOption getTls();

    ProxyThrottleOption getGlobalThrottle();

    ProxyHandlersOption getHandlers();
}
