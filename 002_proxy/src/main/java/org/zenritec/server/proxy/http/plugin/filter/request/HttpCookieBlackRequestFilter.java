/*
 * Splits the first Cookie header value on ';' and records each name=value pair through
 * HttpRequestUtil. It blocks the request as soon as any cookie's lower-cased text matches a
 * configured pattern.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.util.HttpRequestUtil;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

public class HttpCookieBlackRequestFilter extends AbstractHttpRequestFilter {

    private static final String PLUGIN_KEY = "httpRequestCookieBlack";

    public HttpCookieBlackRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    public String getKey() {
        return super.getKey();
    }

    /**
     * Overridden to return this class's type, so calls can be chained on the concrete filter.
     */
    @Override
    public HttpCookieBlackRequestFilter setKey(String key) {
        super.setKey(key);
        return this;
    }

    @Override
    protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        List<String> headerValues = getCookie(proxyRequest);
        // Only the first header value is examined. An empty list or a null first entry leaves
        // nothing to check, and null is returned.
        if (headerValues.size() > 0 && headerValues.get(0) != null) {
            String[] cookies = headerValues.get(0).split(";");
            for (String cookie : cookies) {
                // Cookie实体化
                String[] kv = cookie.split("=");
                // A pair like ' sid=abc' splits into two parts and is recorded trimmed as sid/abc.
                // 'flag' or 'a=b=c' split into one or three parts and are not recorded, but they
                // are still pattern-checked.
                if (kv.length == 2) {
                    HttpRequestUtil.setCookie(kv[0].trim(), kv[1].trim());
                }
                // Recording and checking alternate per cookie, so after a hit the remaining
                // cookies are never recorded.
                for (Pattern pat : getContentPatterns()) {
                    // The lower-cased text is matched, so 'SID=X' is tested as 'sid=x'.
                    Matcher matcher = pat.matcher(cookie.toLowerCase());
                    if (matcher.find()) {
                        hackLogging(getRemoteRealIp(proxyRequest), getSimpleTypeName(), pat.toString());
                        return obtainBlackFilterMessage(httpProxyFilterPluginContext);
                    }
                }
            }
        }
        return null;
    }
}
