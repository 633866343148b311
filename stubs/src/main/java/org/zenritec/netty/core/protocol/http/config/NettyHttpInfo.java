/* Stand-in for the maker's base library: HTTP settings of a Netty server. */
package org.zenritec.netty.core.protocol.http.config;

import java.io.Serializable;

import io.netty.handler.codec.http.HttpObjectDecoder;

/**
 * HTTP decoder limits, the Via alias, and the CORS, static page, WebSocket and HTTP/2 parts.
 */
public class NettyHttpInfo implements Serializable {

    private static final long serialVersionUID = -4911408137640207046L;

    private boolean allowDuplicateContentLengths = false;

    private int initialBufferSize = HttpObjectDecoder.DEFAULT_INITIAL_BUFFER_SIZE;

    private int maxChunkSize = HttpObjectDecoder.DEFAULT_MAX_CHUNK_SIZE;

    private int maxRequestHeaderSize = HttpObjectDecoder.DEFAULT_MAX_HEADER_SIZE;

    private int maxRequestHeaderLineSize = HttpObjectDecoder.DEFAULT_MAX_INITIAL_LINE_LENGTH;

    private boolean validateHeaders = true;

    private String viaHeaderAlias = "zenritec-proxy";

    private final NettyHttpCorsInfo cors = new NettyHttpCorsInfo();

    private final NettyHttpHtmlInfo html = new NettyHttpHtmlInfo();

    private final NettyHttpWebSocketInfo webSocket = new NettyHttpWebSocketInfo();

    private final NettyHttp20Info http20 = new NettyHttp20Info();

    public boolean isAllowDuplicateContentLengths() {
        return allowDuplicateContentLengths;
    }

    public int getInitialBufferSize() {
        return initialBufferSize;
    }

    public int getMaxChunkSize() {
        return maxChunkSize;
    }

    public int getMaxRequestHeaderSize() {
        return maxRequestHeaderSize;
    }

    public int getMaxRequestHeaderLineSize() {
        return maxRequestHeaderLineSize;
    }

    public boolean isValidateHeaders() {
        return validateHeaders;
    }

    public String getViaHeaderAlias() {
        return viaHeaderAlias;
    }

    public NettyHttpCorsInfo getCors() {
        return cors;
    }

    public NettyHttpHtmlInfo getHtml() {
        return html;
    }

    public NettyHttpWebSocketInfo getWebSocket() {
        return webSocket;
    }

    public NettyHttp20Info getHttp20() {
        return http20;
    }
}
