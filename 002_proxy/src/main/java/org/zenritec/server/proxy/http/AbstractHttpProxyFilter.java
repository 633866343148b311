package org.zenritec.server.proxy.http;

import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyConfig;
import org.zenritec.server.proxy.http.config.simple.AbstractHttpProxyFilterPluginOption;
import org.zenritec.server.proxy.http.config.simple.HttpProxyRequestFilterPluginOption;
import org.zenritec.server.proxy.http.config.simple.HttpProxyResponseFilterPluginOption;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.plugin.filter.SingletonHttpFilterBeanRegistrar;
import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;
import org.zenritec.server.proxy.http.util.HttpRequestUtil;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;
import org.zenritec.server.proxy.plugin.api.HttpProxyPlugin;
import org.zenritec.server.proxy.plugin.api.ProxyPluginType;

/**
 * An HTTP filter plugin known by its key. Its files hold one regular expression a line (blank
 * lines and lines starting with '#' are skipped); each file loaded becomes the filter's content
 * patterns, or its file patterns when isFilePatterns says so.
 */
public abstract class AbstractHttpProxyFilter<T extends HttpMessage> extends HttpFilter<T> implements HttpProxyPlugin {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private String key;

    /**
     * The input encoding (UTF-8 unless set).
     */
    private final AbstractHttpProxyFilterPluginOption pluginOption =
            ProxyPluginType.HTTP_RESPONSE_FILTER_PLUGIN == getType() ? new HttpProxyResponseFilterPluginOption()
                    : new HttpProxyRequestFilterPluginOption();

    private volatile List<Pattern> contentPatterns = CollUtil.list();

    private volatile List<Pattern> filePatterns = CollUtil.list();

    @Override
    public String getKey() {
        return key;
    }

    /**
     * The request and response constructors register the filter before a subclass has set its key,
     * so the filter is registered here, under the key it is given.
     */
    public AbstractHttpProxyFilter<T> setKey(String key) {
        this.key = key;
        try {
            if (this instanceof AbstractHttpRequestFilter) {
                SingletonHttpFilterBeanRegistrar.getInstance().registryHttpRequestFilter((AbstractHttpRequestFilter) this);
            } else if (this instanceof AbstractHttpResponseFilter) {
                SingletonHttpFilterBeanRegistrar.getInstance().registryHttpResponseFilter((AbstractHttpResponseFilter) this);
            }
        } catch (Exception e) {
            logger.error("{}", ExceptionUtil.stackTrace(e));
        }
        return this;
    }

    /**
     * Runs the filter: null lets the message pass.
     */
    public HttpFilterMessage execute(HttpProxyFilterPluginContext<T> httpProxyFilterPluginContext) {
        return doFilter(httpProxyFilterPluginContext);
    }

    /**
     * The plugin context already carries the message, so this runs the filter on the context.
     */
    @Override
    public final HttpFilterMessage doFilter(HttpProxyFilterPluginContext<T> httpProxyFilterPluginContext, T httpRequest) {
        return execute(httpProxyFilterPluginContext);
    }

    protected abstract HttpFilterMessage doFilter(HttpProxyFilterPluginContext<T> httpProxyFilterPluginContext);

    @Override
    public void onChange(ProxyConfig file) {
        List<Pattern> patterns = CollUtil.list();
        String data = file.getData();
        if (data != null) {
            for (String line : data.split("\\r?\\n")) {
                String regex = line.trim();
                if (regex.isEmpty() || regex.startsWith("#")) {
                    continue;
                }
                try {
                    patterns.add(Pattern.compile(regex));
                } catch (PatternSyntaxException e) {
                    logger.error("file:{} skips the bad pattern {}: {}", file.getName(), regex, e.getDescription());
                }
            }
        }
        if (isFilePatterns(file)) {
            filePatterns = patterns;
        } else {
            contentPatterns = patterns;
        }
        logger.debug("{} loaded {} patterns from {}", getSimpleTypeName(), patterns.size(), file.getName());
    }

    /**
     * Whether the file holds the patterns of uploaded file names rather than of content.
     */
    protected boolean isFilePatterns(ProxyConfig file) {
        return false;
    }

    protected Collection<Pattern> getContentPatterns() {
        return contentPatterns;
    }

    protected Collection<Pattern> getFilePatterns() {
        return filePatterns;
    }

    protected String getInputEncoding() {
        return pluginOption.getInputEncoding();
    }

    protected void loggingFilterStart() {
        logger.debug("{} starts filtering", getSimpleTypeName());
    }

    protected String getSimpleTypeName() {
        return getClass().getSimpleName();
    }

    /**
     * The X-Real-IP header, else the first address of X-Forwarded-For, else "".
     */
    protected String getRemoteRealIp(HttpRequest httpRequest) {
        List<String> realIps = HttpRequestUtil.getHeaderValues(httpRequest, "X-Real-IP");
        if (!realIps.isEmpty()) {
            return realIps.get(0).trim();
        }
        List<String> forwardedFors = HttpRequestUtil.getHeaderValues(httpRequest, "X-Forwarded-For");
        if (!forwardedFors.isEmpty()) {
            return forwardedFors.get(0).split(",")[0].trim();
        }
        return "";
    }

    /**
     * The request URI without its query.
     */
    protected String getRequestUrl(HttpRequest httpRequest) {
        String uri = httpRequest.uri();
        int index = uri.indexOf('?');
        return index > -1 ? uri.substring(0, index) : uri;
    }

    protected List<String> getUserAgent(HttpRequest httpRequest) {
        return HttpRequestUtil.getHeaderValues(httpRequest, HttpHeaderNames.USER_AGENT.toString());
    }

    protected List<String> getCookie(HttpRequest httpRequest) {
        return HttpRequestUtil.getHeaderValues(httpRequest, HttpHeaderNames.COOKIE.toString());
    }

    /**
     * 403 Forbidden with the given text.
     */
    protected HttpFilterMessage obtainFilterMessage(HttpProxyFilterPluginContext<T> httpProxyFilterPluginContext,
                                                    String message) {
        return HttpFilterMessage.of(HttpResponseStatus.FORBIDDEN, message);
    }

    /**
     * 403 Forbidden with the filter's own text: its type name and "Forbidden".
     */
    protected HttpFilterMessage obtainBlackFilterMessage(HttpProxyFilterPluginContext<T> httpProxyFilterPluginContext) {
        String message = String.format("%s %s", getSimpleTypeName(), HttpResponseStatus.FORBIDDEN.reasonPhrase());
        return obtainFilterMessage(httpProxyFilterPluginContext, message);
    }

    /**
     * 200 OK: the white list was hit.
     */
    protected HttpFilterMessage obtainWhiteFilterMessage(HttpProxyFilterPluginContext<T> httpProxyFilterPluginContext) {
        return HttpFilterMessage.of(HttpResponseStatus.OK);
    }

}
