/*
 * Shared WebSocket option built on the default implementation. It has static getters for the idle
 * timeout and the maximum frame payload length, and an init that reads from the shared protocol
 * options.
 */
package org.zenritec.server.proxy.http.config.simple;

public class SingletonHttpProtocolWebSocketOption extends DefaultHttpProtocolWebSocketOption {

    private static final long serialVersionUID = 3109468624315924718L;

    @Override
    public byte getId() {
        return Byte.MIN_VALUE;
    }

    public static int idleTimeout() {
        return getInstance().getIdleTimeout();
    }

    public static int maxFramePayloadLength() {
        return getInstance().getMaxFramePayloadLength();
    }

    /**
     * SingletonHttpProtocolOptions.init also runs initWebSocket on this instance, first among its
     * steps.
     */
    public static void init() {
        getInstance().initWebSocket(SingletonHttpProtocolOptions.getInstance());
    }

    private SingletonHttpProtocolWebSocketOption() {
    }

    public static SingletonHttpProtocolWebSocketOption getInstance() {
        return SingletonHttpProtocolWebSocketOptionsHolder.INSTANCE;
    }

    private static class SingletonHttpProtocolWebSocketOptionsHolder {

        private static SingletonHttpProtocolWebSocketOption INSTANCE = new SingletonHttpProtocolWebSocketOption();
    }
}
