package org.zenritec.server.proxy.http.config.simple;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

public class SingletonHttpProtocolWebSocketOption extends DefaultHttpProtocolWebSocketOption {

    private static final long serialVersionUID = 3109468624315924718L;

    private static final Logger LOG = LoggerFactory.getLogger(SingletonHttpProtocolWebSocketOption.class);

    @Override
    public byte getId() {
        return (byte) 0x80;
    }

    /**
     * Reads idleTimeout and maxFramePayloadLength. A missing or empty value keeps the current
     * setting, and non-integer text such as "30s" is logged and skipped without affecting the
     * other key.
     */
    @Override
    public SingletonHttpProtocolWebSocketOption initWebSocket(HttpProtocolOptions httpProtocolOptions) {
        String idleTimeout = httpProtocolOptions.getWebSocketMap().get("idleTimeout");
        if (StrUtil.isNotEmpty(idleTimeout)) {
            try {
                setIdleTimeout(Integer.parseInt(idleTimeout));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String maxFramePayloadLength = httpProtocolOptions.getWebSocketMap().get("maxFramePayloadLength");
        if (StrUtil.isNotEmpty(maxFramePayloadLength)) {
            try {
                setMaxFramePayloadLength(Integer.parseInt(maxFramePayloadLength));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        return this;
    }

    /**
     * Returns the value set from the "idleTimeout" key.
     */
    public static int idleConnectTimeout() {
        return getInstance().getIdleTimeout();
    }

    public static int maxFramePayloadLength() {
        return getInstance().getMaxFramePayloadLength();
    }

    /**
     * Reads the shared WebSocket map at call time. initProtocol also calls initWebSocket, so
     * running both applies the same map twice.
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
