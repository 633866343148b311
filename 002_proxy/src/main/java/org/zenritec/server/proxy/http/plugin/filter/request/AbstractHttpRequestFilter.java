/*
 * Base for request-side filters. Each instance registers itself with the shared registrar as it is
 * built and reports the request-filter plugin type. By default it acts as a blacklist filter whose
 * hits are logged at info level.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;

import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.server.proxy.http.plugin.filter.AbstractHttpFilter;
import org.zenritec.server.proxy.http.plugin.filter.SingletonHttpFilterBeanRegistrar;
import org.zenritec.server.proxy.plugin.api.ProxyPluginType;

public abstract class AbstractHttpRequestFilter extends AbstractHttpFilter<HttpRequest> {

    public AbstractHttpRequestFilter() {
        // Registration runs in the constructor, so it happens for every subclass instance. If
        // registration throws, the exception is only logged and construction still completes.
        try {
            // 注册Filter
            SingletonHttpFilterBeanRegistrar.getInstance().registryHttpRequestFilter(this);
        } catch (Exception e) {
            logger.error("{}", ExceptionUtil.stackTrace(e));
        }
    }

    @Override
    public final ProxyPluginType getType() {
        return ProxyPluginType.HTTP_REQUEST_FILTER_PLUGIN;
    }

    /**
     * The chain reads this to decide what a non-null message means. True blocks the request with
     * that message; false lets the request through at once.
     */
    public boolean isBlacklist() {
        return true;
    }

    public boolean isCrucial() {
        return true;
    }

    /**
     * Crucial filters log hits at info and others at debug. The whitelist subclasses override
     * isCrucial to false, so their hits go to debug.
     */
    public final void hackLogging(String realIp, String type, String cause) {
        if (isCrucial()) {
            hackLoggingInfo(realIp, type, cause);
        } else {
            hackLoggingDebug(realIp, type, cause);
        }
    }

    protected void hackLoggingInfo(String realIp, String type, String cause) {
        logger.info("type:{},realIp:{},cause:{}", type, realIp, cause);
    }

    protected void hackLoggingDebug(String realIp, String type, String cause) {
        logger.debug("type:{},realIp:{},cause:{}", type, realIp, cause);
    }
}
