/*
 * Request filter keyed httpRequestPostBlack that decodes the body of a whole POST and matches it,
 * lower-cased, against the content patterns, then matches each uploaded file name of a multipart
 * body against the file patterns. The base class's onChange sends proxy_file_black.txt into the
 * file patterns through isFilePatterns, and any other file into the content patterns. Content is
 * checked before file names, and the first hit logs the client address and answers 403.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenritec.sdk.toolkit.constants.CharsetConstants;
import org.zenritec.sdk.toolkit.util.lang.ObjUtil;
import org.zenritec.server.proxy.config.ProxyConfig;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

/**
 * Matches the body of a POST against the patterns of proxy_post_black.txt and the names of the
 * files it uploads (multipart filename="...") against those of proxy_file_black.txt. Only a
 * FullHttpRequest has a body to match.
 */
public class HttpPostBlackRequestFilter extends AbstractHttpRequestFilter {

    private static final String PLUGIN_KEY = "httpRequestPostBlack";

    private static final String FILE_BLACK_NAME = "proxy_file_black.txt";

    /**
     * Captures the quoted text after filename= in any case; an empty name is captured too, and a
     * name holding a double quote stops at that quote.
     */
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    public HttpPostBlackRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    protected boolean isFilePatterns(ProxyConfig file) {
        return FILE_BLACK_NAME.equals(file.getName());
    }

    @Override
    protected HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        // Other methods, and requests whose body is not aggregated into a FullHttpRequest, pass
        // unchecked.
        if (!HttpMethod.POST.equals(proxyRequest.method()) || !(proxyRequest instanceof FullHttpRequest)) {
            return null;
        }
        Charset charset = Charset.forName(ObjUtil.defaultIfNull(httpProxyFilterPluginContext.getInputEncoding(),
                ObjUtil.defaultIfNull(getInputEncoding(), CharsetConstants.UTF_8_NAME)));
        String body = ((FullHttpRequest) proxyRequest).content().toString(charset);
        String contentType = proxyRequest.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
        // Lower-casing lets "Application/X-WWW-Form-Urlencoded" count, and the prefix test lets
        // parameters such as "; charset=UTF-8" follow.
        if (contentType.toLowerCase().startsWith(HttpHeaderValues.APPLICATION_X_WWW_FORM_URLENCODED.toString())) {
            try {
                // Turns '+' into a space and %XX escapes into characters; a malformed escape such
                // as "%zz" throws, and the raw body is matched instead.
                body = QueryStringDecoder.decodeComponent(body, charset);
            } catch (IllegalArgumentException e) {
                logger.warn("Body of {} is matched undecoded: {}", proxyRequest.uri(), e.getMessage());
            }
        }
        String ip = getRemoteRealIp(proxyRequest);
        // Lower-cased once and reused for every content pattern.
        String lowerBody = body.toLowerCase();
        for (Pattern pat : getContentPatterns()) {
            if (pat.matcher(lowerBody).find()) {
                hackLogging(ip, getSimpleTypeName(), pat.toString());
                return obtainBlackFilterMessage(httpProxyFilterPluginContext);
            }
        }
        if (!contentType.toLowerCase().startsWith(HttpHeaderValues.MULTIPART_FORM_DATA.toString())) {
            return null;
        }
        // Searched in the body before lower-casing, so each name is lower-cased below, and the
        // pattern's own flag also lets FILENAME= match.
        Matcher fileName = FILE_NAME.matcher(body);
        while (fileName.find()) {
            // For example, a part with filename="Shell.PHP" is tested as "shell.php".
            String name = fileName.group(1).toLowerCase();
            for (Pattern pat : getFilePatterns()) {
                if (pat.matcher(name).find()) {
                    // The log entry joins the name and the pattern that hit it.
                    hackLogging(ip, getSimpleTypeName(), String.format("%s %s", name, pat.toString()));
                    return obtainBlackFilterMessage(httpProxyFilterPluginContext);
                }
            }
        }
        return null;
    }
}
