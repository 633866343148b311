/*
 * Entry point that turns a fresh NettyServerInfo into proxy options, sets up the filter machinery
 * through HttpProxyInit, then builds and starts the server. A shutdown hook stops the server when
 * the process exits.
 */
package org.zenritec.server.proxy.http;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.core.application.AppContext;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.DefaultHostResolver;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;

/**
 * Starts the HTTP proxy with the configuration under META-INF/proxy on the class path, and stops
 * it when the process shuts down.
 */
public class HttpProxyApplication {

    private static final Logger logger = LoggerFactory.getLogger(HttpProxyApplication.class);

    public static void main(String[] args) throws Exception {
        NettyServerInfoHttpProxyAdaptor adaptor = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo());
        HttpProxyConfigOptions options = adaptor.toHttpProxyConfigOptions();
        // The same options object fills both option parameters of init, and init runs before the
        // server is built and started.
        HttpProxyInit.init(AppContext.getInstance().getAppGroup(), options, options);
        // The two null arguments stay unset; host names are resolved by a DefaultHostResolver
        // built on the same options.
        HttpProxyServer server = new HttpProxyServer(adaptor, null, new DefaultHostResolver(options), null);
        server.start();
        // The hook runs on JVM shutdown in a thread named proxy-shutdown; a failing stop is only
        // logged, so shutdown carries on.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (Exception e) {
                logger.error("Stop failed", e);
            }
        }, "proxy-shutdown"));
    }
}
