/*
 * Request filter keyed httpRequestScanner that walks every header of the request and looks for a
 * fixed list of scanner marks. A mark counts when it is a substring of a lower-cased header name,
 * or of the lower-cased User-Agent value. The first hit logs the client address and answers 403,
 * and a request with no hit passes.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

/**
 * Stops well-known vulnerability scanners by the marks they leave in header names or in the
 * User-Agent. It has no file.
 */
public class HttpScannerRequestFilter extends AbstractHttpRequestFilter {

    private static final String PLUGIN_KEY = "httpRequestScanner";

    /**
     * Lower-case marks, looked for in every header name and in the User-Agent.
     */
    private static final List<String> SCANNER_MARKS = List.of("acunetix", "x-scan-memo", "x-request-memo", "x-wipp",
            "sqlmap", "nikto", "nessus", "openvas", "netsparker", "appscan", "w3af", "nmap scripting engine", "wvs",
            "dirbuster", "masscan", "zgrab");

    public HttpScannerRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        for (Map.Entry<String, String> header : proxyRequest.headers()) {
            // Lower-casing lets a header such as "X-Scan-Memo" match its mark.
            String name = header.getKey().toLowerCase();
            boolean userAgent = HttpHeaderNames.USER_AGENT.contentEqualsIgnoreCase(name);
            // Other headers get an empty value, which holds no mark, so only their names count.
            String value = userAgent ? header.getValue().toLowerCase() : "";
            for (String mark : SCANNER_MARKS) {
                // contains is a substring test: a User-Agent holding "sqlmap/1.7" matches
                // "sqlmap", and any name or agent that merely contains "wvs" matches as well.
                if (name.contains(mark) || value.contains(mark)) {
                    hackLogging(getRemoteRealIp(proxyRequest), getSimpleTypeName(), mark);
                    return obtainBlackFilterMessage(httpProxyFilterPluginContext);
                }
            }
        }
        return null;
    }
}
