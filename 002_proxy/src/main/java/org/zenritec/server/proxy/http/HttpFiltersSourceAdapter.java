/*
 * Supplies no filter hooks for any request, since filterRequest returns null until a subclass
 * overrides it.
 */
package org.zenritec.server.proxy.http;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;

/**
 * Gives no filters; subclasses override filterRequest.
 */
public class HttpFiltersSourceAdapter implements HttpFiltersSource {

    @Override
    public HttpFilters filterRequest(HttpRequest originalRequest, ChannelHandlerContext ctx) {
        return null;
    }
}
