/*
 * Groups the protocol sections of the configuration. It holds the raw string maps for each
 * section, which the reader sets, and typed HTTP, HTTP/2 and WebSocket views. Each setter returns
 * an HttpProtocolOptions.
 */
package org.zenritec.server.proxy.http.config;

import java.io.Serializable;
import java.util.Map;

public interface HttpProtocolOptions extends Serializable {

    /**
     * Top-level key whose value maps a section name (one of the four constants below) to a map of
     * string settings.
     */
    String PROTOCOL_OPTIONS_KEY = "protocol";

    String HTTP_OPTIONS = "http";
    String HTTP11_OPTIONS = "http11";
    String HTTP20_OPTIONS = "http20";
    String WEB_SOCKET_OPTIONS = "webSocket";

    short getId();

    HttpProtocolHttpOption getHttp();

    HttpProtocolWebSocketOption getWebSocket();

    HttpProtocolHttp20Option getHttp20();

    Map<String, String> getConnectionMap();

    HttpProtocolOptions setConnectionMap(Map<String, String> connectionMap);

    Map<String, String> getTlsMap();

    HttpProtocolOptions setTlsMap(Map<String, String> tlsMap);

    Map<String, String> getHttpMap();

    HttpProtocolOptions setHttpMap(Map<String, String> httpMap);

    Map<String, String> getHttp11Map();

    HttpProtocolOptions setHttp11Map(Map<String, String> http11Map);

    Map<String, String> getHttp20Map();

    HttpProtocolOptions setHttp20Map(Map<String, String> http20Map);

    Map<String, String> getWebSocketMap();

    HttpProtocolOptions setWebSocketMap(Map<String, String> webSocketMap);

    /**
     * HttpProxyConfigReader calls this once, after copying every recognised section map. That
     * reader never sets the connection or TLS maps.
     */
    HttpProtocolOptions initProtocol();
}
