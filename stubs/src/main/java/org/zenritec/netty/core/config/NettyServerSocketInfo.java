/* Stand-in for the maker's base library: socket settings of a Netty server. */
package org.zenritec.netty.core.config;

import java.io.Serializable;

/**
 * Socket settings: connect timeout in milliseconds, idle timeout in seconds and the backlogs.
 */
public class NettyServerSocketInfo implements Serializable {

    private static final long serialVersionUID = -8032658157196530218L;

    private int timeout = 40000;

    private int idleTimeout = 70;

    private int tcpBackLog = 1024;

    private int udpBackLog = 1024;

    public int getTimeout() {
        return timeout;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public int getTcpBackLog() {
        return tcpBackLog;
    }

    public int getUdpBackLog() {
        return udpBackLog;
    }
}
