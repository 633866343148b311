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
     * Returns null, whereas the other map getters return an empty map. Callers must check before
     * use.
     */
    @Override
    public Map<String, String> getConnectionMap() {
        return null;
    }

    @Override
    public DefaultHttpProtocolOptions setConnectionMap(Map<String, String> connectionMap) {
        return this;
    }

    @Override
    public Map<String, String> getTlsMap() {
        // Collections.emptyMap() is immutable, so put on the returned map throws
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    @Override
    public DefaultHttpProtocolOptions setTlsMap(Map<String, String> tlsMap) {
        return this;
    }

    @Override
    public Map<String, String> getHttpMap() {
        return Collections.emptyMap();
    }

    @Override
    public DefaultHttpProtocolOptions setHttpMap(Map<String, String> http11Map) {
        return this;
    }

    @Override
    public Map<String, String> getHttp11Map() {
        return Collections.emptyMap();
    }

    @Override
    public DefaultHttpProtocolOptions setHttp11Map(Map<String, String> http11Map) {
        return this;
    }

    @Override
    public Map<String, String> getHttp20Map() {
        return Collections.emptyMap();
    }

    @Override
    public DefaultHttpProtocolOptions setHttp20Map(Map<String, String> http20Map) {
        return this;
    }

    @Override
    public Map<String, String> getWebSocketMap() {
        return Collections.emptyMap();
    }

    @Override
    public DefaultHttpProtocolOptions setWebSocketMap(Map<String, String> webSocketMap) {
        return this;
    }

    /**
     * Returns this and leaves the sub-options as they are.
     */
    @Override
    public DefaultHttpProtocolOptions initProtocol() {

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
