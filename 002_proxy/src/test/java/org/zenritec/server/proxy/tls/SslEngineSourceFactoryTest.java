/*
 * Starts a real TLS proxy in front of a shared echo upstream and checks HTTPS answers, first with
 * a generated self-signed certificate and then with certificate and key files, where the client
 * must see exactly the file's certificate. It also checks the caching in SslEngineSourceFactory:
 * the same options give the same source, separate options with equal content give separate
 * sources, and disabled TLS gives null.
 */
package org.zenritec.server.proxy.tls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sun.net.httpserver.HttpServer;

import io.netty.handler.ssl.util.SelfSignedCertificate;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.ProxyTestSupport;
import org.zenritec.server.proxy.http.HttpProxyServer;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;

/**
 * HTTPS through a real proxy, with a self-signed certificate or certificate files.
 */
class SslEngineSourceFactoryTest {

    static HttpServer upstream;

    @BeforeAll
    static void start() throws Exception {
        upstream = ProxyTestSupport.echoUpstream();
    }

    @AfterAll
    static void stop() {
        upstream.stop(0);
    }

    /**
     * Only the tls fields vary between tests. PORT stays in the text for the proxy helper, and
     * options() replaces it with 0.
     */
    static String json(String tls) {
        return "{\"serverPort\": PORT, \"tls\": {" + tls + "}, \"proxyHosts\": [{\"serverHost\": \"127.0.0.1\", \"locations\": ["
                + "{\"path\": \"/\", \"rule\": {\"proxy\": \"127.0.0.1:" + upstream.getAddress().getPort() + "\"}}]}]}";
    }

    static HttpResponse<String> https(HttpProxyServer proxy, String path) throws Exception {
        // The version is pinned to HTTP/1.1 because this config enables no HTTP/2, so the result
        // does not depend on negotiation.
        HttpClient client = ProxyTestSupport.trustAllClient(HttpClient.Version.HTTP_1_1);
        return client.send(HttpRequest.newBuilder(URI.create("https://127.0.0.1:" + proxy.getServerAddress().getPort() + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void servesHttpsWithSelfSignedCertificate() throws Exception {
        HttpProxyServer proxy = ProxyTestSupport.proxy(json("\"enabled\": true"), null);
        try {
            assertEquals("up:/self", https(proxy, "/self").body());
        } finally {
            proxy.stop();
        }
    }

    @Test
    void servesHttpsWithCertificateFiles(@TempDir Path dir) throws Exception {
        // Netty writes the certificate and key to temporary files. They are copied into the test
        // directory first, because delete() then removes the originals, while cert() still holds
        // the parsed certificate for the check below.
        SelfSignedCertificate certificate = new SelfSignedCertificate("proxy.test");
        Path certificateFile = Files.copy(certificate.certificate().toPath(), dir.resolve("proxy.crt"));
        Path keyFile = Files.copy(certificate.privateKey().toPath(), dir.resolve("proxy.key"));
        certificate.delete();
        HttpProxyServer proxy = ProxyTestSupport.proxy(json("\"enabled\": true, \"certificateFile\": \"" + certificateFile
                + "\", \"privateKeyFile\": \"" + keyFile + "\""), null);
        try {
            HttpResponse<String> response = https(proxy, "/files");
            assertEquals("up:/files", response.body());
            // The first peer certificate is the leaf the proxy presented. Equality with the
            // generated one shows the files were used and not a certificate the proxy made itself.
            assertEquals(certificate.cert(), response.sslSession().orElseThrow().getPeerCertificates()[0]);
        } finally {
            proxy.stop();
        }
    }

    @Test
    void cachesOneSourcePerOptionsId() {
        HttpProxyConfigOptions first = options("\"enabled\": true");
        HttpProxyConfigOptions second = options("\"enabled\": true");
        // Repeated calls with the same options object return the same instance.
        assertSame(SslEngineSourceFactory.sslEngineSource(first, first), SslEngineSourceFactory.sslEngineSource(first, first));
        // second has the same JSON as first, yet gets its own source, so equal content alone does
        // not share one.
        assertNotSame(SslEngineSourceFactory.sslEngineSource(first, first), SslEngineSourceFactory.sslEngineSource(second, second));
        // With TLS disabled and a null second argument, no source is built.
        assertNull(SslEngineSourceFactory.sslEngineSource(options("\"enabled\": false"), null));
    }

    private static HttpProxyConfigOptions options(String tls) {
        // PORT becomes 0 because the options are only parsed here and no server is bound.
        return ProxyTestSupport.options(new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo()), json(tls).replace("PORT", "0"));
    }
}
