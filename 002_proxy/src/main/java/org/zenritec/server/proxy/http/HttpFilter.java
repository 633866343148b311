package org.zenritec.server.proxy.http;

import io.netty.handler.codec.http.HttpMessage;

import org.zenritec.server.proxy.config.ProxyFilter;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.model.HttpProxyEntity;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

/**
 * A ProxyFilter of HTTP messages (requests or responses): it filters a message within its plugin
 * context and answers an HttpFilterMessage, or null to let the message pass.
 */
public abstract class HttpFilter<T extends HttpMessage>
        extends ProxyFilter<HttpProxyFilterPluginContext<T>, HttpProxyEntity, HttpFilterMessage, T> {
}
