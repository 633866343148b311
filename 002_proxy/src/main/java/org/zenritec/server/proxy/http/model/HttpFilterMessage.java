package org.zenritec.server.proxy.http.model;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;

import java.nio.charset.StandardCharsets;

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

    /**
     * The response that answers for this message: its status, and its text as a plain UTF-8 body.
     */
    public FullHttpResponse toResponse() {
        String text = null == getMessage() ? "" : getMessage();
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.copiedBuffer(text, StandardCharsets.UTF_8));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8");
        HttpUtil.setContentLength(response, response.content().readableBytes());
        return response;
    }

}
