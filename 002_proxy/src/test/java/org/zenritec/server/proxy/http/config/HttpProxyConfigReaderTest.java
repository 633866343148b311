/*
 * Reads proxy_server.json into one options object through the file repository. It then publishes
 * two JSON documents under the same group and name and checks that each one is applied to that
 * same object. Each assertion block sees the state left by every earlier read or push, so the
 * order of the steps matters.
 */
package org.zenritec.server.proxy.http.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.zenritec.core.config.conf.ConfType;
import org.zenritec.core.config.conf.provider.ConfHandlerFactory;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.config.DefaultProxyConfig;
import org.zenritec.server.proxy.config.SingletonFileProxyConfigRepository;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;

/**
 * proxy_server.json read from the class path into the adaptor's options, then updates pushed
 * through the configuration source.
 */
class HttpProxyConfigReaderTest {

    @Test
    void appliesFileThenPushedUpdatesKeepingOldValueOnBadInput() {
        // The same options object fills both reader arguments, and every later assertion reads
        // from it.
        HttpProxyConfigOptions opts = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo()).toHttpProxyConfigOptions();
        // The nanoTime suffix keeps this test's group apart from other groups, so the pushes below
        // reach this reader.
        String group = "reader-" + System.nanoTime();
        SingletonFileProxyConfigRepository.getInstance()
            .readConfig(new HttpProxyConfigReader(opts, opts), new DefaultProxyConfig(group, "proxy_server.json"));

        assertEquals(8080, opts.getServerPort());
        assertEquals(40000, opts.getConnectTimeout());
        assertEquals(8, opts.getThreadPool().getClientToProxyWorkerThreads());
        assertEquals("127.0.0.1:8081", opts.getUpstreamOptions("backend").getHosts());
        assertEquals("backend", opts.getProxyRules("localhost").get("/").getProxy());
        assertEquals("zenritec-proxy", opts.getProtocol().getHttp().getViaProxyAlias());
        assertEquals("text/css", opts.getHtml().getSupportMediaTypeMap().get("css").toString());

        // A bad port is logged and the old one kept, while the other keys still apply.
        ConfHandlerFactory.get(ConfType.JSON).publish(group, "proxy_server.json",
            "{\"serverPort\":\"abc\",\"idleTimeout\":\"5\",\"protocol\":{\"http\":{\"maxHeaderSize\":\"16384\"},"
                + "\"webSocket\":{\"idleTimeout\":\"30\"},\"http20\":{\"enabled\":\"true\"}}}");
        // abc is not a number, so 8080 stays. The quoted 5, 16384, 30 and true in the same push
        // are still converted to int and boolean values.
        assertEquals(8080, opts.getServerPort());
        assertEquals(5, opts.getIdleTimeout());
        assertEquals(16384, opts.getProtocol().getHttp().getMaxHeaderSize());
        assertEquals(30, opts.getProtocol().getWebSocket().getIdleTimeout());
        assertTrue(opts.getProtocol().getHttp20().isEnabled());

        // A later push is applied again; each location of a host keeps its own rule.
        ConfHandlerFactory.get(ConfType.JSON).publish(group, "proxy_server.json",
            "{\"serverPort\":9090,\"proxyHosts\":[{\"serverHost\":\"localhost\",\"locations\":["
                + "{\"path\":\"/\",\"rule\":{\"root\":\"/srv\"}},{\"path\":\"/api\",\"rule\":{\"proxy\":\"backend\"}}]}]}");
        // The second push sets the port again, which shows that a reader still applies updates
        // after an earlier bad value.
        assertEquals(9090, opts.getServerPort());
        assertEquals("/srv", opts.getProxyRules("localhost").get("/").getRoot());
        // /api was given no rewrite, and its rule reports the rewrite /api, the location's own
        // path.
        assertEquals("/api", opts.getProxyRules("localhost").get("/api").getRewrite());
    }
}
