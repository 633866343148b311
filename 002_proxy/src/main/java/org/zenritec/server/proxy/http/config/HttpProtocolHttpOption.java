/*
 * Serializable HTTP codec settings (line, header and chunk limits, header validation, buffer size,
 * duplicate Content-Length handling, Via alias), derived from HttpProtocolOptions through
 * initHttp.
 */
package org.zenritec.server.proxy.http.config;

import java.io.Serializable;

public interface HttpProtocolHttpOption extends Serializable {

    /**
     * Option names for the values the getters below expose, one constant for each getter except
     * getId.
     */
    String MAX_INITIAL_LINE_LENGTH_OPTION = "maxInitialLineLength";
    String MAX_HEADER_SIZE_OPTION = "maxHeaderSize";
    String MAX_CHUNK_SIZE_OPTION = "maxChunkSize";
    String VALIDATE_HEADERS_OPTION = "validateHeaders";
    String INITIAL_BUFFER_SIZE_OPTION = "initialBufferSize";
    String ALLOW_DUPLICATE_CONTENT_LENGTHS_OPTION = "allowDuplicateContentLengths";
    String VIA_PROXY_ALIAS_OPTION = "viaProxyAlias";

    short getId();

    int getMaxInitialLineLength();

    int getMaxHeaderSize();

    int getMaxChunkSize();

    boolean isValidateHeaders();

    int getInitialBufferSize();

    boolean isAllowDuplicateContentLengths();

    String getViaProxyAlias();

    HttpProtocolHttpOption initHttp(HttpProtocolOptions protocolOptions);
}
