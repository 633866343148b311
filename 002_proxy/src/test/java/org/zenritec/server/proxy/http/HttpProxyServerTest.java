/*
 * Starts one proxy from a JSON configuration, in front of a loopback upstream that answers each
 * request with method, URI, X-Real-IP, X-Forwarded-For, Via and body joined by "|". Each test
 * reads back what the proxy forwarded by splitting that reply. The shared proxy and upstream are
 * built once in start and stopped in stop. Tests that need other settings, such as throttling or a
 * name lookup, start their own proxy and stop it in a finally block. The files for the /site
 * location are written into a temporary directory before the proxy starts.
 */
package org.zenritec.server.proxy.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Socket;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.ProxyTestSupport;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;
import org.zenritec.server.proxy.http.constants.ResultConstants;

/**
 * A real proxy on loopback in front of a small upstream that echoes what reached it.
 */
class HttpProxyServerTest {

    /**
     * JUnit creates this directory once for the class; it is the root of the /site location and
     * holds its 404 and 502 pages.
     */
    @TempDir
    static Path site;

    static HttpServer upstream;

    static HttpProxyServer proxy;

    @BeforeAll
    static void start() throws Exception {
        // Default options built from an empty NettyServerInfo go to HttpProxyInit.init under the
        // name test, the same object in both argument places, before any proxy is started.
        HttpProxyConfigOptions filterOptions = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo()).toHttpProxyConfigOptions();
        HttpProxyInit.init("test", filterOptions, filterOptions);
        // A missing header comes out as the text null, because String.join writes null elements
        // that way; resolvesUpstreamThroughNamingClient depends on this.
        upstream = ProxyTestSupport.upstream(exchange -> {
            // The 1500 ms wait is longer than the proxy's timeout of 1000, which is what turns
            // /api/slow into a 502.
            if (exchange.getRequestURI().getPath().endsWith("/slow")) {
                sleep(1500);
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = String.join("|", exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("X-Real-IP"), exchange.getRequestHeaders().getFirst("X-Forwarded-For"),
                    exchange.getRequestHeaders().getFirst("Via"), body).getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        Files.writeString(site.resolve("index.html"), "<h1>home</h1>");
        Files.writeString(site.resolve("app.css"), "body{}");
        Files.writeString(site.resolve("logo.png"), "png");
        Files.writeString(site.resolve("404.html"), "missing page");
        Files.writeString(site.resolve("502.html"), "upstream page");
        int downPort = ProxyTestSupport.freePort();
        // These settings drive the tests: timeout 1000 against the 1500 ms slow path, idleTimeout
        // 2 for closesIdleConnection, maxHeaderSize 1024 against a 2000-byte header, and the CORS
        // entries checked by answersCorsPreflight. The backend upstream lists an entry without a
        // port beside the real one, and the /api tests still expect to reach the echo server.
        // /gone and /down point at a port the tests expect nothing to listen on.
        proxy = ProxyTestSupport.proxy("{\"serverPort\": PORT, \"timeout\": 1000, \"idleTimeout\": 2,"
                + "\"protocol\": {\"http\": {\"maxHeaderSize\": \"1024\", \"viaProxyAlias\": \"test-proxy\"}},"
                + "\"cors\": {\"enabled\": true, \"maxAge\": 600, \"allowOrigin\": [{\"value\": \"http://app.test\"}],"
                + " \"allowMethods\": [{\"value\": \"GET\"}, {\"value\": \"POST\"}], \"allowHeaders\": [{\"value\": \"X-Token\"}]},"
                + "\"proxyUpstreams\": [{\"backend\": \"no-port-here, 127.0.0.1:" + upstream.getAddress().getPort() + "\"}],"
                + "\"proxyHosts\": [{\"serverHost\": \"127.0.0.1\", \"locations\": ["
                + " {\"path\": \"/api\", \"rule\": {\"proxy\": \"backend\", \"rewrite\": \"/v1\"}},"
                + " {\"path\": \"/gone\", \"rule\": {\"proxy\": \"127.0.0.1:" + downPort + "\"}},"
                + " {\"path\": \"/down\", \"rule\": {\"proxy\": \"127.0.0.1:" + downPort + "\", \"error\": \"" + site.resolve("502.html") + "\"}},"
                + " {\"path\": \"/site\", \"rule\": {\"root\": \"" + site + "\", \"index\": \"index.html\", \"rewrite\": \"/\", \"notFound\": \"404.html\"}}"
                + "]}]}", null);
    }

    @AfterAll
    static void stop() throws Exception {
        proxy.stop();
        upstream.stop(0);
    }

    /**
     * The interrupt flag is set again rather than swallowed, so the upstream's thread can still
     * see it.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return ProxyTestSupport.send(request);
    }

    @Test
    void proxiesGetAndPostWithRewriteAndForwardingHeaders() throws Exception {
        // What the client says of its address is kept in X-Forwarded-For only; X-Real-IP is its own.
        String[] get = send(ProxyTestSupport.get(proxy, "/api/items?id=7").header("X-Forwarded-For", "198.51.100.4")
                .header("X-Real-IP", "198.51.100.5")).body().split("\\|", -1);
        // /api/items?id=7 becomes /v1/items?id=7: the /api prefix is replaced by the rewrite, and
        // the query passes unchanged.
        assertEquals(List.of("GET", "/v1/items?id=7", "127.0.0.1", "198.51.100.4, 127.0.0.1"),
                List.of(get[0], get[1], get[2], get[3]));
        assertTrue(get[4].endsWith("test-proxy"), get[4]);
        HttpResponse<String> post = send(ProxyTestSupport.get(proxy, "/api/orders")
                .POST(HttpRequest.BodyPublishers.ofString("name=tea")));
        assertEquals(200, post.statusCode());
        assertTrue(post.body().startsWith("POST|/v1/orders|"), post.body());
        assertTrue(post.body().endsWith("|name=tea"), post.body());
        // The alias is also added to the response's Via header, not only to the request sent
        // upstream.
        assertTrue(post.headers().firstValue("Via").orElse("").endsWith("test-proxy"));
    }

    @Test
    void unknownHostOrPathIsNotFound() throws Exception {
        // This request uses the same port but the Host localhost, which matches no serverHost, so
        // it gets 404 even though /api exists for 127.0.0.1.
        HttpRequest.Builder otherHost = HttpRequest.newBuilder(java.net.URI.create(
                "http://localhost:" + proxy.getServerAddress().getPort() + "/api/items"));
        assertEquals(404, send(otherHost).statusCode());
        assertEquals(404, send(ProxyTestSupport.get(proxy, "/nothing")).statusCode());
    }

    @Test
    void unreachableOrSlowUpstreamIsBadGateway() throws Exception {
        // /gone has no error page, so the body is the global error message.
        HttpResponse<String> gone = send(ProxyTestSupport.get(proxy, "/gone/x"));
        assertEquals(502, gone.statusCode());
        assertEquals(ResultConstants.MESSAGE_GLOBAL_ERROR, gone.body());
        // /down names 502.html as its error page, so that file's content comes back with the 502.
        HttpResponse<String> down = send(ProxyTestSupport.get(proxy, "/down/x"));
        assertEquals(List.of(502, "upstream page"), List.of(down.statusCode(), down.body()));
        assertEquals(502, send(ProxyTestSupport.get(proxy, "/api/slow")).statusCode());
    }

    @Test
    void servesStaticFilesWithTypeIndexAndNotFoundPage() throws Exception {
        // /site/ is rewritten to / under the temporary directory and falls back to the index file.
        HttpResponse<String> index = send(ProxyTestSupport.get(proxy, "/site/"));
        assertEquals("<h1>home</h1>", index.body());
        assertEquals("text/html", index.headers().firstValue("Content-Type").orElse(""));
        HttpResponse<String> css = send(ProxyTestSupport.get(proxy, "/site/app.css"));
        assertEquals("text/css", css.headers().firstValue("Content-Type").orElse(""));
        // This JSON does not set max-age=60, so the value comes from settings outside this
        // configuration.
        assertEquals("max-age=60", css.headers().firstValue("Cache-Control").orElse(""));
        // logo.png holds only the text png, so its Content-Type follows the file extension.
        assertEquals("image/png", send(ProxyTestSupport.get(proxy, "/site/logo.png")).headers()
                .firstValue("Content-Type").orElse(""));
        HttpResponse<String> missing = send(ProxyTestSupport.get(proxy, "/site/nope.html"));
        assertEquals(List.of(404, "missing page"), List.of(missing.statusCode(), missing.body()));
    }

    @Test
    void blackListedArgumentIsForbidden() throws Exception {
        // %20 is a space, so the argument reads 1 union select x; the test expects 403 with
        // Forbidden in the body.
        HttpResponse<String> blocked = send(ProxyTestSupport.get(proxy, "/api/items?q=1%20union%20select%20x"));
        assertEquals(403, blocked.statusCode());
        assertTrue(blocked.body().contains("Forbidden"), blocked.body());
    }

    @Test
    void answersCorsPreflight() throws Exception {
        HttpResponse<String> preflight = send(ProxyTestSupport.get(proxy, "/api/items")
                .method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", "http://app.test").header("Access-Control-Request-Method", "POST"));
        assertEquals(200, preflight.statusCode());
        assertEquals("http://app.test", preflight.headers().firstValue("Access-Control-Allow-Origin").orElse(""));
        assertTrue(preflight.headers().firstValue("Access-Control-Allow-Methods").orElse("").contains("POST"));
        assertEquals("600", preflight.headers().firstValue("Access-Control-Max-Age").orElse(""));
    }

    @Test
    void refusesOverLongHeader() throws Exception {
        // A 2000-byte header value is over maxHeaderSize 1024, so the proxy answers 431.
        HttpResponse<String> refused = send(ProxyTestSupport.get(proxy, "/api/items")
                .header("X-Big", String.join("", Collections.nCopies(2000, "a"))));
        assertEquals(431, refused.statusCode());
    }

    @Test
    void closesIdleConnection() throws Exception {
        assertClosesIdle(proxy.getServerAddress().getPort());
    }

    /**
     * Connects and sends nothing; read returning -1 means the proxy closed the connection. The 5 s
     * read timeout turns a connection that stays open into a SocketTimeoutException. The bound of
     * more than 0.5 s shows the close did not come at once.
     */
    private static void assertClosesIdle(int port) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(5000);
            long start = System.nanoTime();
            assertEquals(-1, socket.getInputStream().read());
            assertTrue(System.nanoTime() - start > 500_000_000L);
        }
    }

    @Test
    void throttlesWritesToClients() throws Exception {
        HttpProxyServer throttled = ProxyTestSupport.proxy("{\"serverPort\": PORT, \"globalThrottle\": {\"enabled\": true,"
                + " \"writeThrottleBytesPerSecond\": 65536, \"throttleCheckIntervalMills\": 100},"
                + " \"proxyHosts\": [{\"serverHost\": \"127.0.0.1\", \"locations\": [{\"path\": \"/\","
                + " \"rule\": {\"proxy\": \"127.0.0.1:" + upstream.getAddress().getPort() + "\"}}]}]}", null);
        try {
            long start = System.nanoTime();
            // The echo puts the 200,000-byte body into its reply. At 65,536 bytes per second,
            // sending that to the client takes about three seconds, well over the 1.5 s asserted.
            HttpResponse<String> post = send(ProxyTestSupport.get(throttled, "/big")
                    .POST(HttpRequest.BodyPublishers.ofString("x".repeat(200_000))));
            assertEquals(200, post.statusCode());
            assertTrue(System.nanoTime() - start > 1_500_000_000L, "200 KB at 64 KB/s takes over a second and a half");
        } finally {
            throttled.stop();
        }
    }

    /**
     * Also a transparent proxy, so no Via, whose handlers section closes a connection idle for a
     * second although idleTimeout keeps its default.
     */
    @Test
    void resolvesUpstreamThroughNamingClient() throws Exception {
        // The second argument maps the name orders-service to the echo upstream and every other
        // name to an empty list, so the rule's proxy value reaches the upstream only through this
        // lookup.
        HttpProxyServer named = ProxyTestSupport.proxy("{\"serverPort\": PORT, \"transparent\": true,"
                        + " \"handlers\": {\"idleEnabled\": true, \"idleReaderTimeSeconds\": 1},"
                        + " \"proxyHosts\": [{\"serverHost\": \"127.0.0.1\","
                        + " \"locations\": [{\"path\": \"/\", \"rule\": {\"proxy\": \"orders-service\"}}]}]}",
                name -> "orders-service".equals(name) ? List.of("127.0.0.1:" + upstream.getAddress().getPort()) : List.of());
        int port = named.getServerAddress().getPort();
        try {
            String[] answer = send(ProxyTestSupport.get(named, "/list")).body().split("\\|", -1);
            // Field 4 is the text null because this transparent proxy adds no Via header.
            assertEquals(List.of("GET", "/list", "null"), List.of(answer[0], answer[1], answer[4]));
            // The handlers section's one-second reader idle closes the connection, although
            // idleTimeout was left unset.
            assertClosesIdle(port);
        } finally {
            named.stop();
        }
        // After stop the port no longer accepts connections, so connecting throws IOException.
        assertThrows(IOException.class, () -> new Socket("127.0.0.1", port).close());
    }
}
