/*
 * Exercises the request filters that HttpProxyInit.init registers, run through the shared
 * HttpRequestFilterChain singleton, along with the filter registrar and the response filter chain.
 * Requests are built in memory with Netty message classes; a null result means the chain let the
 * request pass, and a block is expected as FORBIDDEN with a message naming the filter. init in
 * @BeforeAll sets up the shared chains once for every test, so a test that changes shared state
 * undoes the change before it ends.
 */
package org.zenritec.server.proxy.http;

import static io.netty.handler.codec.http.HttpResponseStatus.BAD_GATEWAY;
import static io.netty.handler.codec.http.HttpResponseStatus.FORBIDDEN;
import static io.netty.handler.codec.http.HttpResponseStatus.OK;
import static io.netty.handler.codec.http.HttpVersion.HTTP_1_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.config.DefaultProxyConfig;
import org.zenritec.server.proxy.config.ProxyConfig;
import org.zenritec.server.proxy.config.ProxyConfigListener;
import org.zenritec.server.proxy.config.ProxyConfigRepository;
import org.zenritec.server.proxy.config.ProxyInit;
import org.zenritec.server.proxy.config.SingletonFileProxyConfigRepository;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.model.HttpProxyEntity;
import org.zenritec.server.proxy.http.plugin.filter.SingletonHttpFilterBeanRegistrar;
import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpArgsBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpRequestFilterChain;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpUrlBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.HttpResponseFilterChain;
import org.zenritec.server.proxy.http.response.HttpResponseFilter;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;
import org.zenritec.server.proxy.plugin.api.ProxyPluginType;

/**
 * The filters that HttpProxyInit registers, run by the shared chains.
 */
class HttpProxyFiltersTest {

    @BeforeAll
    static void init() {
        // Options made from a default NettyServerInfo; the same object is passed as both
        // arguments.
        HttpProxyConfigOptions options = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo()).toHttpProxyConfigOptions();
        HttpProxyInit.init("test", options, options);
    }

    private static HttpFilterMessage filter(HttpRequest request) {
        // A null input encoding means the request names none.
        return HttpRequestFilterChain.getInstance().doFilter(new HttpProxyFilterPluginContext<>(request, null));
    }

    /** An ordinary request from 127.0.0.1, with extra headers as name, value pairs. */
    private static HttpRequest get(String uri, String... headers) {
        HttpRequest request = new DefaultHttpRequest(HTTP_1_1, HttpMethod.GET, uri);
        request.headers().set("X-Real-IP", "127.0.0.1").set("User-Agent", "curl/8.5.0");
        // Headers come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < headers.length; i += 2) {
            request.headers().set(headers[i], headers[i + 1]);
        }
        return request;
    }

    private static HttpRequest post(String contentType, String body) {
        // A full request, so its body is available to the POST filter.
        HttpRequest request = new DefaultFullHttpRequest(HTTP_1_1, HttpMethod.POST, "/submit",
                Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
        request.headers().set("X-Real-IP", "127.0.0.1").set("Content-Type", contentType);
        return request;
    }

    private static String upload(String fileName) {
        // The boundary "b" matches "boundary=b" in the Content-Type, and the filename is what the
        // POST filter checks.
        return "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\ndata\r\n--b--\r\n";
    }

    private static void assertBlocked(String message, HttpFilterMessage filterMessage) {
        assertEquals(FORBIDDEN, filterMessage.getStatus());
        assertEquals(message, filterMessage.getMessage());
    }

    @Test
    void ordinaryRequestsPass() {
        // A stray "100%", an encoded "ü" and ordinary cookies must not trip any filter.
        assertNull(filter(get("/index.html?page=2&q=100%&name=J%C3%BCrgen", "Cookie", "sid=abc123; theme=dark")));
        assertNull(filter(post("application/x-www-form-urlencoded", "name=Jane+Doe&city=Berlin")));
        // photo.png passes here while shell.JSP is blocked below despite its upper case.
        assertNull(filter(post("multipart/form-data; boundary=b", upload("photo.png"))));
    }

    @Test
    void eachFilterBlocksItsHit() {
        assertBlocked("HttpIpBlackRequestFilter Black IP", filter(get("/", "X-Real-IP", "203.0.113.7")));
        // With X-Real-IP removed, the address comes from X-Forwarded-For, whose first entry here
        // is the black one.
        HttpRequest forwarded = get("/", "X-Forwarded-For", "203.0.113.7, 10.0.0.1");
        forwarded.headers().remove("X-Real-IP");
        assertBlocked("HttpIpBlackRequestFilter Black IP", filter(forwarded));
        // A scanner is recognized either by its own header or by its User-Agent.
        assertBlocked("HttpScannerRequestFilter Forbidden", filter(get("/", "Acunetix-Aspect", "enabled")));
        assertBlocked("HttpScannerRequestFilter Forbidden", filter(get("/", "User-Agent", "sqlmap/1.7.2#stable")));
        assertBlocked("HttpUaBlackRequestFilter Forbidden",
                filter(get("/", "User-Agent", "Mozilla/5.0 (compatible; AhrefsBot/7.0)")));
        assertBlocked("HttpUrlBlackRequestFilter Forbidden", filter(get("/.git/config")));
        // Arguments are URL-decoded and lower-cased before matching; a stray '%' does not stop that.
        assertBlocked("HttpArgsBlackRequestFilter Forbidden", filter(get("/find?q=1%20UNION%20SELECT%20password")));
        assertBlocked("HttpArgsBlackRequestFilter Forbidden", filter(get("/find?p=5%&q=%3Cscript%3Ealert(1)")));
        // Cookies are split and each one matched.
        assertBlocked("HttpCookieBlackRequestFilter Forbidden",
                filter(get("/", "Cookie", "sid=abc123; pref=<script>alert(1)</script>")));
        assertBlocked("HttpPostBlackRequestFilter Forbidden",
                filter(post("application/x-www-form-urlencoded", "q=1+union+select+password")));
        // JSON bodies are checked too, here for a "${jndi:" lookup string.
        assertBlocked("HttpPostBlackRequestFilter Forbidden", filter(post("application/json", "{\"a\":\"${jndi:ldap://x/a}\"}")));
        assertBlocked("HttpPostBlackRequestFilter Forbidden", filter(post("multipart/form-data; boundary=b", upload("shell.JSP"))));
    }

    @Test
    void chainRunsInOrderAndWhiteHitsPassTheRest() {
        // IP black (6) answers before UA black (14); scanner (10) before URL white (12).
        assertBlocked("HttpIpBlackRequestFilter Black IP", filter(get("/", "X-Real-IP", "203.0.113.7", "User-Agent", "AhrefsBot")));
        // /healthz is on the URL white list, yet the scanner filter answers first.
        assertBlocked("HttpScannerRequestFilter Forbidden", filter(get("/healthz", "User-Agent", "nikto")));
        // IP white (4) and URL white (12) let the request past every filter after them.
        assertNull(filter(get("/.git/config", "X-Real-IP", "192.0.2.10", "User-Agent", "sqlmap")));
        // The white /healthz lets both the union select argument and the AhrefsBot agent through.
        assertNull(filter(get("/healthz?q=1%20union%20select%201", "User-Agent", "AhrefsBot")));
    }

    @Test
    void urlBlackLetsFaviconPass() {
        // A filter of its own, outside the chain, fed a text directly: a comment line, a blank
        // line, the pattern \.ico$ and the invalid regex "[bad"; onChange must not throw on any of
        // them.
        HttpUrlBlackRequestFilter filter = new HttpUrlBlackRequestFilter();
        filter.onChange(new DefaultProxyConfig("test", "proxy_url_black.txt").setData("# icons\n\n\\.ico$\n[bad"));
        // /favicon.ico matches \.ico$ yet passes; a pass from execute is a message with status OK,
        // not null.
        assertEquals(OK, filter.execute(new HttpProxyFilterPluginContext<>(get("/favicon.ico"), null)).getStatus());
        // Any other path ending in .ico is still blocked.
        assertBlocked("HttpUrlBlackRequestFilter Forbidden",
                filter.execute(new HttpProxyFilterPluginContext<>(get("/img/logo.ico"), null)));
        // Only the excluded path itself passes, not a path that merely starts with it.
        assertBlocked("HttpUrlBlackRequestFilter Forbidden",
                filter.execute(new HttpProxyFilterPluginContext<>(get("/favicon.ico.ico"), null)));
    }

    /**
     * A filter that passes everything; setKey registers it, as the lookup below shows.
     */
    static class TestRequestFilter extends AbstractHttpRequestFilter {
        TestRequestFilter(String key) {
            setKey(key);
        }

        @Override
        protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> context) {
            return null;
        }
    }

    @Test
    void registrarRegistersLooksUpAndUnregisters() throws Exception {
        SingletonHttpFilterBeanRegistrar registrar = SingletonHttpFilterBeanRegistrar.getInstance();
        assertInstanceOf(HttpArgsBlackRequestFilter.class, registrar.getHttpRequestFilter("httpRequestArgsBlack"));
        assertEquals(ProxyPluginType.HTTP_REQUEST_FILTER_PLUGIN, registrar.getHttpProxyPlugin("httpRequestScanner").getType());
        TestRequestFilter made = new TestRequestFilter("testRequest");
        // A second filter with the same key does not replace the first: the lookup still returns
        // made.
        new TestRequestFilter("testRequest");
        assertSame(made, registrar.getHttpRequestFilter("testRequest"));
        // The key is trimmed when unregistering, so " testRequest " removes "testRequest".
        registrar.unRegistryHttpRequestFilter(" testRequest ");
        assertNull(registrar.getHttpProxyPlugin("testRequest"));
        // It can be registered again after removal; the last line removes it so other tests don't
        // see it.
        registrar.registryHttpRequestFilter(made);
        assertSame(made, registrar.getHttpProxyPlugin("testRequest"));
        registrar.unRegistryHttpRequestFilter("testRequest");
    }

    @Test
    void responseFilterReplacesResponseWithPatternsFromProxyInitRepository() {
        // The stub answers every config with the pattern ^5\d\d$ and hands it to the listener at
        // once, so no file is read.
        ProxyInit.setProxyConfigRepositoryRef(new ProxyConfigRepository() {
            @Override
            public void readConfig(ProxyConfigListener listener, ProxyConfig proxyConfig) {
                listener.onChange(proxyConfig.setData(readConfigContent(proxyConfig)));
            }

            @Override
            public String readConfigContent(ProxyConfig proxyConfig) {
                return "^5\\d\\d$";
            }
        });
        HttpResponseFilter filter = new HttpResponseFilter() {
            @Override
            protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpResponse> context) {
                String code = String.valueOf(context.getFilterRequest().status().code());
                // Patterns are matched against the status code as text: 503 gives "503", which
                // ^5\d\d$ finds.
                boolean hit = getContentPatterns().stream().anyMatch(pattern -> pattern.matcher(code).find());
                return hit ? HttpFilterMessage.of(BAD_GATEWAY, "Upstream failed") : null;
            }
        };
        filter.setKey("testResponse");
        HttpResponseFilterChain chain = HttpResponseFilterChain.getInstance();
        try {
            // Adding the filter with order 1 loads response.txt through ProxyInit's repository,
            // which is why the stub is installed first.
            HttpFilterHelper.addFilter(new HttpProxyEntity(filter, 1, new DefaultProxyConfig("test", "response.txt")));
            HttpFilterMessage message = chain.doFilter(response(HttpResponseStatus.SERVICE_UNAVAILABLE));
            assertEquals(BAD_GATEWAY, message.getStatus());
            assertEquals("Upstream failed", message.getMessage());
            // 200 doesn't match, so the chain returns null.
            assertNull(chain.doFilter(response(OK)));
        } finally {
            // Restores the file repository and stops the filter even when an assertion fails.
            ProxyInit.setProxyConfigRepositoryRef(SingletonFileProxyConfigRepository.getInstance());
            filter.stop();
        }
        // After stop, a 503 passes: the chain no longer answers with this filter.
        assertNull(chain.doFilter(response(HttpResponseStatus.SERVICE_UNAVAILABLE)));
    }

    private static HttpProxyFilterPluginContext<HttpResponse> response(HttpResponseStatus status) {
        return new HttpProxyFilterPluginContext<>(new DefaultHttpResponse(HTTP_1_1, status), null);
    }
}
