package org.zenritec.server.proxy.http.config.simple;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

/**
 * Holds the http, webSocket and http20 sub-options. All three start null and no default is
 * created, so callers of the getters must allow for null. equals, hashCode and toString accept
 * nulls.
 */
public class DefaultHttpProtocolOptions implements HttpProtocolOptions {

    private static final long serialVersionUID = -766024921718315112L;

    private short id;

    private DefaultHttpProtocolHttpOption http;

    private DefaultHttpProtocolWebSocketOption webSocket;

    private DefaultHttpProtocolHttp20Option http20;

    /**
     * The raw "protocol" subsections as the setters get them. The connection map starts null and
     * the others start as the immutable Collections.emptyMap().
     */
    private Map<String, String> connectionMap;

    private Map<String, String> tlsMap = Collections.emptyMap();

    private Map<String, String> httpMap = Collections.emptyMap();

    private Map<String, String> http11Map = Collections.emptyMap();

    private Map<String, String> http20Map = Collections.emptyMap();

    private Map<String, String> webSocketMap = Collections.emptyMap();

    public DefaultHttpProtocolOptions() {
        // The default id is -32767, the same default as the other short-id options.
        this((short) -32767);
    }

    public DefaultHttpProtocolOptions(short id) {
        this.id = id;
    }

    @Override
    public short getId() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    @Override
    public DefaultHttpProtocolHttpOption getHttp() {
        return http;
    }

    public void setHttp(DefaultHttpProtocolHttpOption http) {
        this.http = http;
    }

    @Override
    public DefaultHttpProtocolWebSocketOption getWebSocket() {
        return webSocket;
    }

    public void setWebSocket(DefaultHttpProtocolWebSocketOption webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public DefaultHttpProtocolHttp20Option getHttp20() {
        return http20;
    }

    public void setHttp20(DefaultHttpProtocolHttp20Option http20) {
        this.http20 = http20;
    }

    /**
     * Returns null until a map is set, whereas the other map getters return an empty map. Callers
     * must check before use.
     */
    @Override
    public Map<String, String> getConnectionMap() {
        return connectionMap;
    }

    @Override
    public DefaultHttpProtocolOptions setConnectionMap(Map<String, String> connectionMap) {
        this.connectionMap = connectionMap;
        return this;
    }

    @Override
    public Map<String, String> getTlsMap() {
        // Until a map is set this is Collections.emptyMap(), which is immutable, so put on the
        // returned map throws UnsupportedOperationException.
        return tlsMap;
    }

    @Override
    public DefaultHttpProtocolOptions setTlsMap(Map<String, String> tlsMap) {
        this.tlsMap = tlsMap;
        return this;
    }

    @Override
    public Map<String, String> getHttpMap() {
        return httpMap;
    }

    @Override
    public DefaultHttpProtocolOptions setHttpMap(Map<String, String> httpMap) {
        this.httpMap = httpMap;
        return this;
    }

    @Override
    public Map<String, String> getHttp11Map() {
        return http11Map;
    }

    @Override
    public DefaultHttpProtocolOptions setHttp11Map(Map<String, String> http11Map) {
        this.http11Map = http11Map;
        return this;
    }

    @Override
    public Map<String, String> getHttp20Map() {
        return http20Map;
    }

    @Override
    public DefaultHttpProtocolOptions setHttp20Map(Map<String, String> http20Map) {
        this.http20Map = http20Map;
        return this;
    }

    @Override
    public Map<String, String> getWebSocketMap() {
        return webSocketMap;
    }

    @Override
    public DefaultHttpProtocolOptions setWebSocketMap(Map<String, String> webSocketMap) {
        this.webSocketMap = webSocketMap;
        return this;
    }

    /**
     * Applies the current maps to the webSocket, http and http20 sub-options, which must be set;
     * the TLS and connection maps are only stored. Maps set later have no effect until this runs
     * again.
     */
    @Override
    public DefaultHttpProtocolOptions initProtocol() {
        getWebSocket().initWebSocket(this);
        getHttp().initHttp(this);
        getHttp20().initHttp20(this);
        return this;
    }

    @Override
    public int hashCode() {
        return Objects.hash(http20, http, id, webSocket);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultHttpProtocolOptions other = (DefaultHttpProtocolOptions) obj;
        return Objects.equals(http20, other.http20) && Objects.equals(http, other.http) && id == other.id
                   && Objects.equals(webSocket, other.webSocket);
    }

    @Override
    public String toString() {
        return "DefaultHttpProtocolOptions [id=" + id + ", http=" + http + ", webSocket=" + webSocket + ", http20=" + http20 + "]";
    }

}
