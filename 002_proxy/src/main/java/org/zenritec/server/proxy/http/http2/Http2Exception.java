/*
 * Runtime exception for HTTP/2 failures. Every constructor passes HttpResponseStatus.FOUND (302)
 * as the error code. The cause-only constructor adds the default message, and the no-argument one
 * passes only the code.
 */
package org.zenritec.server.proxy.http.http2;

import io.netty.handler.codec.http.HttpResponseStatus;

import org.zenritec.server.base.exception.ServerRuntimeException;

public class Http2Exception extends ServerRuntimeException {
    private static final long serialVersionUID = 8266443486477814733L;

    public static final int ERROR_CODE = HttpResponseStatus.FOUND.code();

    private static final String DEFAULT_MSG = "HTTP2 failed.";

    public Http2Exception() {
        super(ERROR_CODE);
    }

    public Http2Exception(Throwable throwable) {
        super(ERROR_CODE, DEFAULT_MSG, throwable);
    }

    public Http2Exception(String message, Throwable throwable) {
        super(ERROR_CODE, message, throwable);
    }
}
