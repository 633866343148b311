/*
 * Caches one WebSocket handler per WebSocket option id. It builds the default implementation from
 * those options on the first request for an id and returns the cached handler afterwards.
 */
package org.zenritec.server.proxy.http.websocket;

import java.util.Map;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.http.config.HttpProtocolWebSocketOption;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

public class WebSocketHandlerFactory {
	// id->websocket实例
	private final static Map<Byte, WebSocketHandler> WEB_SOCKET_HANDLER_CACHE = CollUtil.map();

	/**
	 * 根据websocket配置获取处理器
	 * 
	 * @param httpProxyConfigOptions websocket配置
	 * @return websocket处理器
	 */
	public static WebSocketHandler webSocketHandler(HttpProxyConfigOptions httpProxyConfigOptions) {
		// A null config yields a null handler rather than an exception.
		if (null == httpProxyConfigOptions) {
			return null;
		}
		// 获取websocket参数
		HttpProtocolWebSocketOption webSocketOptions = httpProxyConfigOptions.getProtocol().getWebSocket();
		Byte optionsId = webSocketOptions.getId();
		WebSocketHandler handler = WEB_SOCKET_HANDLER_CACHE.get(optionsId);
		if (null == handler) {
			// The map is read again under the lock, so threads that both missed on the first read
			// and then synchronize here build only one handler for the id.
			synchronized (httpProxyConfigOptions) {
				handler = WEB_SOCKET_HANDLER_CACHE.get(optionsId);
				if (null == handler) {
					handler = new WebSocketHandlerDefaultImpl(webSocketOptions);
					WEB_SOCKET_HANDLER_CACHE.put(optionsId, handler);
				}
			}
		}
		return handler;
	}
}
