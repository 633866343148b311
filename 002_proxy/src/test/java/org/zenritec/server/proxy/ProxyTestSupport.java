/*
 * Test helpers that start real servers on loopback: upstreams on the JDK's HttpServer, and
 * HttpProxyServer instances configured from a proxy_server.json string. Options are made from a
 * default NettyServerInfo through the adaptor and then overlaid by handing the json to
 * HttpProxyConfigReader as a changed config. Callers own every server returned and must stop it.
 * Requests go to the proxy as plain http on its bound port through get and send.
 */
package org.zenritec.server.proxy;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

import org.zenritec.core.naming.NamingClient;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.config.DefaultProxyConfig;
import org.zenritec.server.proxy.http.HttpProxyServer;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.HttpProxyConfigReader;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;

/**
 * Starts upstreams and proxies on loopback for the tests, on ports picked free.
 */
public final class ProxyTestSupport {

    private ProxyTestSupport() {
    }

    /**
     * Port 0 makes the OS pick a free port; closing the socket on return frees it for the proxy to
     * bind, though another process could take it first.
     */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * An upstream on 127.0.0.1 whose every path answers through the handler.
     */
    public static HttpServer upstream(HttpHandler handler) throws IOException {
        // Port 0 again, so each upstream gets its own port, readable from getAddress(); a backlog
        // of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context matches every path.
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /**
     * An upstream that answers "up:" and the uri it was asked for.
     */
    public static HttpServer echoUpstream() throws IOException {
        // The uri includes the query: GET /a?b=1 answers "up:/a?b=1".
        return upstream(exchange -> {
            byte[] answer = ("up:" + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // The body length is known in advance, so the headers carry a fixed length and must be
            // sent before the body is written.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            // Closing ends the exchange; without it the client would keep waiting.
            exchange.close();
        });
    }

    /**
     * A client that takes any certificate, for the proxy's self-signed ones.
     */
    public static HttpClient trustAllClient(HttpClient.Version version) throws Exception {
        SSLContext trustAll = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave those to the defaults.
        trustAll.init(null, InsecureTrustManagerFactory.INSTANCE.getTrustManagers(), null);
        return HttpClient.newBuilder().version(version).sslContext(trustAll).build();
    }

    /**
     * Options as the program builds them, with the given proxy_server.json content applied.
     */
    public static HttpProxyConfigOptions options(NettyServerInfoHttpProxyAdaptor adaptor, String json) {
        HttpProxyConfigOptions options = adaptor.toHttpProxyConfigOptions();
        // setData returns the config, so it can be passed straight to onChange, which applies the
        // json to options; options is then returned with the json applied.
        new HttpProxyConfigReader(options, options).onChange(new DefaultProxyConfig("test", "proxy_server.json").setData(json));
        return options;
    }

    /**
     * A started proxy; "PORT" in the json is replaced by a free port.
     */
    public static HttpProxyServer proxy(String json, NamingClient namingClient) throws Exception {
        NettyServerInfoHttpProxyAdaptor adaptor = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo());
        // Every "PORT" in the json is replaced, so a value of PORT becomes a number such as 53127.
        HttpProxyConfigOptions options = options(adaptor, json.replace("PORT", String.valueOf(freePort())));
        // Without a naming client, hosts are resolved by a DefaultHostResolver over these options;
        // with one, the naming client is passed instead.
        HttpProxyServer server = null == namingClient
                ? new HttpProxyServer(adaptor, null, new DefaultHostResolver(options), null)
                : new HttpProxyServer(adaptor, null, null, namingClient);
        server.start();
        return server;
    }

    public static HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        // A new client per call, with default settings; the body is decoded as UTF-8.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    public static HttpRequest.Builder get(HttpProxyServer server, String path) {
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getServerAddress().getPort() + path));
    }
}
