/*
 * Builds the filter hooks for each proxied request: the request head goes through the shared
 * request filter chain before it is proxied, and the upstream response goes through the shared
 * response chain on its way back. Each hook wraps its message in a new
 * HttpProxyFilterPluginContext and turns a blocking HttpFilterMessage into a Netty response.
 */
package org.zenritec.server.proxy.http;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;

import java.nio.charset.Charset;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpRequestFilterChain;
import org.zenritec.server.proxy.http.plugin.filter.response.HttpResponseFilterChain;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

/**
 * Makes the filters of one request: the shared request chain on the way in, the shared response
 * chain on the way back.
 */
public abstract class HttpFilterAdapterFactory {

    /**
     * originalRequest and ctx are not read; each hook works only on the object passed to it.
     */
    public static HttpFilters create(HttpRequest originalRequest, ChannelHandlerContext ctx) {
        return new HttpFilters() {
            @Override
            public HttpResponse clientToProxyRequest(HttpObject httpObject) {
                // The hook must receive the request head itself, since any other HttpObject makes
                // this cast throw ClassCastException.
                HttpRequest request = (HttpRequest) httpObject;
                // With no charset in Content-Type, getCharset returns the null default, so the
                // context carries a null encoding and filters such as the args and post black
                // filters fall back to the plugin option, then UTF-8.
                Charset charset = HttpUtil.getCharset(request, null);
                HttpFilterMessage message = HttpRequestFilterChain.getInstance()
                        .doFilter(new HttpProxyFilterPluginContext<>(request, null == charset ? null : charset.name()));
                // An OK message is a pass, as the URL black filter gives for its excluded paths.
                if (null == message || HttpResponseStatus.OK.equals(message.getStatus())) {
                    return null;
                }
                // Any other status, such as 403, is sent to the client instead of proxying the
                // request.
                return message.toResponse();
            }

            @Override
            public HttpObject serverToProxyResponse(HttpObject httpObject) {
                HttpFilterMessage message = HttpResponseFilterChain.getInstance()
                        .doFilter(new HttpProxyFilterPluginContext<>((HttpResponse) httpObject, null));
                // The response context has no encoding; a response filter's message replaces the
                // upstream response whatever its status, OK included.
                return null == message ? httpObject : message.toResponse();
            }
        };
    }
}
