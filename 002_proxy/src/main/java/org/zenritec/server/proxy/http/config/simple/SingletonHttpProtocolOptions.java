/*
 * Holds the process-wide HTTP protocol settings as six string maps, one each for connection, TLS,
 * HTTP, HTTP/1.1, HTTP/2 and WebSocket. It returns the shared HTTP, HTTP/2 and WebSocket option
 * singletons instead of its own fields. Static helpers wrap the instance getters and setters, so
 * callers need no reference to the object. init hands this same instance to the WebSocket, HTTP
 * and HTTP/2 options so each can initialise itself from it.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.Map;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;

public class SingletonHttpProtocolOptions extends DefaultHttpProtocolOptions {

    private static final long serialVersionUID = 8889127204012116860L;

    /**
     * Each map starts as the value from CollUtil.map(). volatile covers only the field reference,
     * so a replaced map is seen by other threads at once, while changes inside a map get no help
     * from it.
     */
    private volatile Map<String, String> connectionMap = CollUtil.map();
    private volatile Map<String, String> tlsMap = CollUtil.map();
    private volatile Map<String, String> httpMap = CollUtil.map();
    private volatile Map<String, String> http11Map = CollUtil.map();
    private volatile Map<String, String> http20Map = CollUtil.map();
    private volatile Map<String, String> webSocketMap = CollUtil.map();

    @Override
    public short getId() {
        return Short.MIN_VALUE;
    }

    /**
     * Returns the shared singleton instead of a field; getWebSocket and getHttp20 do the same for
     * their options.
     */
    @Override
    public SingletonHttpProtocolHttpOption getHttp() {
        return SingletonHttpProtocolHttpOption.getInstance();
    }

    @Override
    public SingletonHttpProtocolWebSocketOption getWebSocket() {
        return SingletonHttpProtocolWebSocketOption.getInstance();
    }

    @Override
    public SingletonHttpProtocolHttp20Option getHttp20() {
        return SingletonHttpProtocolHttp20Option.getInstance();
    }

    @Override
    public Map<String, String> getConnectionMap() {
        return connectionMap;
    }

    /**
     * Stores the caller's map reference without copying it, so later edits the caller makes to
     * that map show up here. This setter, like every setter in this class, returns this for
     * chaining.
     */
    @Override
    public SingletonHttpProtocolOptions setConnectionMap(Map<String, String> connectionMap) {
        this.connectionMap = connectionMap;
        return this;
    }

    @Override
    public Map<String, String> getTlsMap() {
        return tlsMap;
    }

    /**
     * A null map passed here makes SingletonHttpProtocolTlsOption.initTls throw
     * NullPointerException, because it calls get on the map without a check.
     */
    @Override
    public SingletonHttpProtocolOptions setTlsMap(Map<String, String> tlsMap) {
        this.tlsMap = tlsMap;
        return this;
    }

    @Override
    public Map<String, String> getHttp11Map() {
        return http11Map;
    }

    @Override
    public Map<String, String> getHttpMap() {
        return httpMap;
    }

    @Override
    public SingletonHttpProtocolOptions setHttpMap(Map<String, String> httpMap) {
        this.httpMap = httpMap;
        return this;
    }

    @Override
    public SingletonHttpProtocolOptions setHttp11Map(Map<String, String> http11Map) {
        this.http11Map = http11Map;
        return this;
    }

    @Override
    public Map<String, String> getHttp20Map() {
        return http20Map;
    }

    @Override
    public SingletonHttpProtocolOptions setHttp20Map(Map<String, String> http20Map) {
        this.http20Map = http20Map;
        return this;
    }

    @Override
    public Map<String, String> getWebSocketMap() {
        return webSocketMap;
    }

    @Override
    public SingletonHttpProtocolOptions setWebSocketMap(Map<String, String> webSocketMap) {
        this.webSocketMap = webSocketMap;
        return this;
    }

    /**
     * Initialises WebSocket, then HTTP, then HTTP/2, passing this instance to each. TLS is not
     * initialised here; SingletonHttpProtocolTlsOption.init has to be called for it.
     */
    @Override
    public SingletonHttpProtocolOptions initProtocol() {
        getWebSocket().initWebSocket(this);
        getHttp().initHttp(this);
        getHttp20().initHttp20(this);
        return this;
    }

    /**
     * Private, so callers go through getInstance or the static helpers.
     */
    private SingletonHttpProtocolOptions() {
    }

    /**
     * Each static helper below delegates to the same singleton. The with* forms drop the chained
     * return value.
     */
    public static Map<String, String> connectionMap() {
        return getInstance().getConnectionMap();
    }

    public static void withConnectionMap(Map<String, String> connectionMap) {
        getInstance().setConnectionMap(connectionMap);
    }

    public static Map<String, String> tlsMap() {
        return getInstance().getTlsMap();
    }

    public static void withTlsMap(Map<String, String> tlsMap) {
        getInstance().setTlsMap(tlsMap);
    }

    public static Map<String, String> httpMap() {
        return getInstance().getHttpMap();
    }

    public static void withHttpMap(Map<String, String> httpMap) {
        getInstance().setHttpMap(httpMap);
    }

    public static Map<String, String> http11Map() {
        return getInstance().getHttp11Map();
    }

    public static void withHttp11Map(Map<String, String> http11Map) {
        getInstance().setHttp11Map(http11Map);
    }

    public static Map<String, String> http20Map() {
        return getInstance().getHttp20Map();
    }

    public static void withHttp20Map(Map<String, String> http20Map) {
        getInstance().setHttp20Map(http20Map);
    }

    public static Map<String, String> webSocketMap() {
        return getInstance().getWebSocketMap();
    }

    public static void withWebSocketMap(Map<String, String> webSocketMap) {
        getInstance().setWebSocketMap(webSocketMap);
    }

    /**
     * Calling SingletonHttpProtocolHttp20Option.init or SingletonHttpProtocolWebSocketOption.init
     * as well repeats their step, because initProtocol already covers both.
     */
    public static void init() {
        getInstance().initProtocol();
    }

    public static SingletonHttpProtocolOptions getInstance() {
        return SingletonHttpProtocolConfigOptionsHolder.INSTANCE;
    }

    /**
     * JVM class initialisation runs once, on the first getInstance call, so the instance is
     * created lazily and shared by all callers.
     */
    private static class SingletonHttpProtocolConfigOptionsHolder {

        private static final SingletonHttpProtocolOptions INSTANCE = new SingletonHttpProtocolOptions();
    }
}
