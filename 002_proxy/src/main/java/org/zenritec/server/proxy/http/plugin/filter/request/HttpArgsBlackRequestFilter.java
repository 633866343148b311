/*
 * Request filter keyed httpRequestArgsBlack that percent-decodes the request URI and matches each
 * key-value pair found in it against the content patterns loaded from its file. The first pattern
 * found in a lower-cased value logs the client address and answers 403; otherwise the request
 * passes with null.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenritec.sdk.toolkit.constants.CharsetConstants;
import org.zenritec.sdk.toolkit.model.KeyValuePair;
import org.zenritec.sdk.toolkit.model.network.ServerHost;
import org.zenritec.sdk.toolkit.util.lang.ObjUtil;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.util.HttpRequestUtil;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

public class HttpArgsBlackRequestFilter extends AbstractHttpRequestFilter {

    private static final String PLUGIN_KEY = "httpRequestArgsBlack";

    public HttpArgsBlackRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        String originalUri = null;
        String uri = null;
        try {
            // Encoding order: the context's encoding from Content-Type, then the plugin option's,
            // then UTF-8.
            String inputEncoding = ObjUtil.defaultIfNull(httpProxyFilterPluginContext.getInputEncoding(), ObjUtil.defaultIfNull(getInputEncoding(), CharsetConstants.UTF_8_NAME));
            originalUri = proxyRequest.uri();
            // Only a '%' that starts no escape is escaped itself, so the arguments are decoded
            // and a stray '%' cannot fail the decoding.
            uri = originalUri.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            // Decoding also turns '+' into a space; an unsupported encoding name throws and is
            // caught below.
            uri = URLDecoder.decode(uri, inputEncoding);
        } catch (Exception e) {
            logger.warn("URI:{} is inconsistent with the rules", originalUri, e);
        }
        // If decoding fails after the escape step, uri still holds the undecoded text and is
        // matched as it is; uri is null only when the failure came earlier.
        if (uri != null) {
            List<KeyValuePair> list = ServerHost.getKeyValuePairs(uri);
            for (KeyValuePair kv : list) {
                HttpRequestUtil.setQueryString(kv.getKey(), kv.getValue());
                for (Pattern pat : getContentPatterns()) {
                    // Values are lower-cased, so a pattern with upper-case letters matches only
                    // through its own case-insensitive flag, and find looks anywhere in the value
                    // rather than at the whole value.
                    Matcher matcher = pat.matcher(kv.getValue().toLowerCase());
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
