package org.zenritec.server.proxy.http.model;

import io.netty.handler.codec.http.HttpResponseStatus;

import org.zenritec.server.proxy.model.ProxyFilterMessage;

/**
 * A filter's answer over HTTP: the response status and the text of the response body.
 */
public class HttpFilterMessage extends ProxyFilterMessage {

    private final HttpResponseStatus status;

    private HttpFilterMessage(HttpResponseStatus status, String message) {
        super(message);
        this.status = status;
    }

    /**
     * The text is the status's reason phrase.
     */
    public static HttpFilterMessage of(HttpResponseStatus status) {
        return of(status, status.reasonPhrase());
    }

    public static HttpFilterMessage of(HttpResponseStatus status, String message) {
        return new HttpFilterMessage(status, message);
    }

    public HttpResponseStatus getStatus() {
        return status;
    }

}
