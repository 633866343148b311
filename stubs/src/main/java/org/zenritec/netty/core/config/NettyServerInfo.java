/* Stand-in for the maker's base library: the settings of a Netty server. */
package org.zenritec.netty.core.config;

import java.io.Serializable;

import org.zenritec.netty.core.ApplicationXContainer;
import org.zenritec.netty.core.protocol.http.config.NettyHttpInfo;
import org.zenritec.netty.core.protocol.mqtt.config.NettyServerMqttInfo;
import org.zenritec.netty.core.protocol.mysql.config.NettyServerMySqlInfo;
import org.zenritec.netty.core.protocol.remote.config.NettyServerRemoteInfo;
import org.zenritec.netty.core.protocol.rtsp.config.NettyServerRtspInfo;

/**
 * The settings of a Netty server. A new instance holds working defaults: port 8080 over TCP,
 * one boss thread, four worker and four processor threads. Each getter returns the same part
 * object on every call. There is no application container and no remote, MQTT, MySQL or RTSP
 * part (null).
 */
public class NettyServerInfo implements Serializable {

    private static final long serialVersionUID = -1062312307580651931L;

    private boolean enabled = true;

    private String namePrefix = "zenritec-netty";

    private Integer port = 8080;

    /**
     * Long.MAX_VALUE: connections are not closed for their age.
     */
    private Long maxConnectionAgeNanos = Long.MAX_VALUE;

    private boolean useTcpChannelWhenNoProtocol = false;

    private boolean useTcpChannelWhenOutOfMaxConnection = false;

    private final NettyServerListenInfo listen = new NettyServerListenInfo();

    private final NettyServerEventGroupInfo boss = new NettyServerEventGroupInfo(1, 50);

    private final NettyServerEventGroupInfo worker = new NettyServerEventGroupInfo(4, 50);

    private final NettyServerEventGroupInfo processor = new NettyServerEventGroupInfo(4, 50);

    private final NettyServerMasteryInfo mastery = new NettyServerMasteryInfo();

    private final NettyHandlerInfo handler = new NettyHandlerInfo();

    private final NettyServerIoInfo io = new NettyServerIoInfo();

    private final NettyServerSocketInfo socket = new NettyServerSocketInfo();

    private final NettyServerTlsInfo tls = new NettyServerTlsInfo();

    private final NettyHttpInfo http = new NettyHttpInfo();

    public boolean isEnabled() {
        return enabled;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public Integer getPort() {
        return port;
    }

    public Long getMaxConnectionAgeNanos() {
        return maxConnectionAgeNanos;
    }

    public ApplicationXContainer getApplication() {
        return null;
    }

    public boolean isUseTcpChannelWhenNoProtocol() {
        return useTcpChannelWhenNoProtocol;
    }

    public boolean isUseTcpChannelWhenOutOfMaxConnection() {
        return useTcpChannelWhenOutOfMaxConnection;
    }

    public NettyServerListenInfo getListen() {
        return listen;
    }

    public NettyServerEventGroupInfo getBoss() {
        return boss;
    }

    public NettyServerEventGroupInfo getWorker() {
        return worker;
    }

    public NettyServerEventGroupInfo getProcessor() {
        return processor;
    }

    public NettyServerMasteryInfo getMastery() {
        return mastery;
    }

    public NettyHandlerInfo getHandler() {
        return handler;
    }

    public NettyServerIoInfo getIo() {
        return io;
    }

    public NettyServerSocketInfo getSocket() {
        return socket;
    }

    public NettyServerTlsInfo getTls() {
        return tls;
    }

    public NettyHttpInfo getHttp() {
        return http;
    }

    public NettyServerRemoteInfo getRemote() {
        return null;
    }

    public NettyServerMqttInfo getMqtt() {
        return null;
    }

    public NettyServerMySqlInfo getMysql() {
        return null;
    }

    public NettyServerRtspInfo getRtsp() {
        return null;
    }
}
