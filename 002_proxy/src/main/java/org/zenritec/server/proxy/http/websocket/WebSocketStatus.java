package org.zenritec.server.proxy.http.websocket;

/**
 * Declared in lifecycle order. Reordering them changes their ordinals.
 */
public enum WebSocketStatus {
	/**
	 * Indicates that a connection has not yet been established.
	 */
	NOT_YET_CONNECTED,
	/**
	 * Indicates that the connection is open.
	 */
	OPEN,
	/**
	 * Indicates that the closing handshake is in progress.
	 */
	CLOSING,
	/**
	 * Indicates that the connection is closed.
	 */
	CLOSED
}
