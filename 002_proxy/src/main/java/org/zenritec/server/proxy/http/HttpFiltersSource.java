package org.zenritec.server.proxy.http;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;

/**
 * Gives the filters for each request the proxy reads.
 */
public interface HttpFiltersSource {

    HttpFilters filterRequest(HttpRequest originalRequest, ChannelHandlerContext ctx);
}
