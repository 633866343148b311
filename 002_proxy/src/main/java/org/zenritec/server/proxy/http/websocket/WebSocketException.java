/*
 * Runtime exception for WebSocket failures that always carries error code 301. The cause-only
 * constructor adds a default message, and the no-argument one passes just the code.
 */
package org.zenritec.server.proxy.http.websocket;

import org.zenritec.server.base.exception.ServerRuntimeException;

public class WebSocketException extends ServerRuntimeException {

	private static final long serialVersionUID = 5878895248216216945L;
	public static final int ERROR_CODE = 301;
	private static final String DEFAULT_MSG = "Websocket failed.";

	public WebSocketException() {
		super(ERROR_CODE);
	}

	public WebSocketException(Throwable throwable) {
		super(ERROR_CODE, DEFAULT_MSG, throwable);
	}

	public WebSocketException(String message, Throwable throwable) {
		super(ERROR_CODE, message, throwable);
	}
}
