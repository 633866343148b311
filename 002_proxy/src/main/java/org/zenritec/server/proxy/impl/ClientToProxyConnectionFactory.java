/*
 * Picks the client-side connection class for a new proxy channel from the HTTP protocol
 * configuration. When HTTP/2 is enabled it builds the HTTP/2 variant, otherwise the
 * WebSocket-aware one. Both constructors receive the same seven arguments in the same order.
 */
package org.zenritec.server.proxy.impl;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.http.HttpProxyManager;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

public abstract class ClientToProxyConnectionFactory {

    /**
     * 创建客户端到代理器的链接，根据是否支持http2.0决定客户端到链接的类型
     * 
     * @param proxyConfigOptions              代理器配置
     * @param httpProxyConfigOptions          代理器Http应用协议配置
     * @param proxyManager                    代理器管理器
     * @param applicationName                 代理器简称
     * @param sslEngineSource                 代理器ssl能力
     * @param pipeline                        TCP连接通道
     * @param globalTrafficShapingHandler     流量控制
     * @return 客户端到代理器的链接
     */
    public static ClientToProxyConnection create( //
            final ProxyConfigOptions proxyConfigOptions, //
            final HttpProxyConfigOptions httpProxyConfigOptions, //
            final HttpProxyManager proxyManager, //
            final String applicationName, //
            final SslEngineSource sslEngineSource, //
            final ChannelPipeline pipeline, //
            final GlobalTrafficShapingHandler globalTrafficShapingHandler) {
        // HTTP/2 takes precedence: when it is enabled, the WebSocket-aware class is not chosen
        // here. The HTTP options and their protocol section are dereferenced without checks, so
        // they must be non-null.
        if (httpProxyConfigOptions.getProtocol().getHttp20().isEnabled()) {
            // A new connection object is built on every call; nothing is cached.
            return new ClientToProxyConnectionWithHttp2( //
                    proxyConfigOptions, //
                    httpProxyConfigOptions, //
                    proxyManager, //
                    applicationName, //
                    sslEngineSource, //
                    pipeline, //
                    globalTrafficShapingHandler);
        }
        // Without HTTP/2, every connection gets the websocket-aware variant.
        return new ClientToProxyConnectionWithWebSocket( //
                proxyConfigOptions, //
                httpProxyConfigOptions, //
                proxyManager, //
                applicationName, //
                sslEngineSource, //
                pipeline, //
                globalTrafficShapingHandler);
    }
}
