/*
 * Base for filters that run on proxied HTTP responses. Each instance registers itself with the
 * singleton bean registrar as it is constructed, and every one reports the response-filter plugin
 * type. Subclasses may override isBlacklist and isCrucial, which both default to true. hackLogging
 * asks isCrucial whether to record the type, client address and cause at INFO or DEBUG.
 */
package org.zenritec.server.proxy.http.plugin.filter.response;

import io.netty.handler.codec.http.HttpResponse;

import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.server.proxy.http.plugin.filter.AbstractHttpFilter;
import org.zenritec.server.proxy.http.plugin.filter.SingletonHttpFilterBeanRegistrar;
import org.zenritec.server.proxy.plugin.api.ProxyPluginType;

public abstract class AbstractHttpResponseFilter extends AbstractHttpFilter<HttpResponse> {

    public AbstractHttpResponseFilter() {
        // A registration failure is logged with its stack trace and swallowed, so construction
        // still succeeds.
        try {
            SingletonHttpFilterBeanRegistrar.getInstance().registryHttpResponseFilter(this);
        } catch (Exception e) {
            logger.error("{}", ExceptionUtil.stackTrace(e));
        }
    }

    @Override
    public final ProxyPluginType getType() {
        return ProxyPluginType.HTTP_RESPONSE_FILTER_PLUGIN;
    }

    /**
     * @return 是否是黑名单
     */
    public boolean isBlacklist() {
        return true;
    }

    /**
     * @return 是否是关键信息拦截器，决定使用INFO级别还是DEBUG级别
     */
    public boolean isCrucial() {
        return true;
    }

    /**
     * 
     * @param type       拦截器类型
     * @param realIp     客户端真实地址（这里不能叫remoteIp，有歧义）
     * @param cause      异常原因
     */
    public final void hackLogging(String realIp, String type, String cause) {
        // With the default isCrucial of true, the record goes to INFO; a subclass returning false
        // sends it to DEBUG.
        if (this.isCrucial()) {
            this.hackLoggingInfo(realIp, type, cause);
        } else {
            this.hackLoggingDebug(realIp, type, cause);
        }
    }

    protected void hackLoggingInfo(String realIp, String type, String cause) {
        logger.info("type:{},realIp:{},cause:{}", type, realIp, cause);
    }

    protected void hackLoggingDebug(String realIp, String type, String cause) {
        logger.debug("type:{},realIp:{},cause:{}", type, realIp, cause);
    }
}
