/*
 * Contract for proxying WebSocket traffic: detect a WebSocket request, upgrade it toward the
 * upstream server with the given resolver, worker group and filters, relay frames, and handle
 * connection events. For those events it returns whether the caller goes on with its own handling.
 */
package org.zenritec.server.proxy.http.websocket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import org.zenritec.server.proxy.HostResolver;
import org.zenritec.server.proxy.http.HttpFilters;
import org.zenritec.server.proxy.http.model.HttpRequestWrapper;

public interface WebSocketHandler {

	boolean isWSProtocol(HttpRequestWrapper httpRequestWrapper);

	void upgrade(HttpRequestWrapper httpRequestWrapper, ChannelHandlerContext ctx, HostResolver serverResolver,
			EventLoopGroup proxyToServerWorker, HttpFilters filters);

	void proxyToServer(ChannelHandlerContext ctx, WebSocketFrame msg);

	/**
	 * 用来处理连接状态
	 */
	boolean userEventTriggered(ChannelHandlerContext ctx, int idleTimeout);

}
