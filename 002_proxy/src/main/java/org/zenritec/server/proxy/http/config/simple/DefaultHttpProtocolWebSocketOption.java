/*
 * Holds the WebSocket limits of a protocol option under a byte id and fills them from the
 * webSocket map of HttpProtocolOptions. Each key is parsed in its own try, so a bad idleTimeout
 * still lets maxFramePayloadLength be read, and initWebSocket returns the same instance for
 * chaining. equals, hashCode and toString all cover id, idleTimeout and maxFramePayloadLength.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;
import org.zenritec.server.proxy.http.config.HttpProtocolWebSocketOption;

/**
 * WebSocket settings. The defaults are an idle timeout of 60 seconds and a maximum frame payload
 * of 65536 bytes.
 */
public class DefaultHttpProtocolWebSocketOption implements HttpProtocolWebSocketOption {

    private static final long serialVersionUID = 5187425796046382217L;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultHttpProtocolWebSocketOption.class);

    private byte id;

    /**
     * No range is enforced: the setter and the parse both accept zero or negative numbers.
     */
    private int idleTimeout = 60;

    /**
     * 65536 is 64 KiB, and any text above Integer.MAX_VALUE fails to parse and keeps the current
     * value.
     */
    private int maxFramePayloadLength = 65536;

    public DefaultHttpProtocolWebSocketOption() {
        // With no id given, the instance takes -127, one above Byte.MIN_VALUE.
        this((byte) -127);
    }

    public DefaultHttpProtocolWebSocketOption(byte id) {
        this.id = id;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public int getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    @Override
    public int getMaxFramePayloadLength() {
        return maxFramePayloadLength;
    }

    public void setMaxFramePayloadLength(int maxFramePayloadLength) {
        this.maxFramePayloadLength = maxFramePayloadLength;
    }

    /**
     * Reads idleTimeout and maxFramePayloadLength. A missing or empty value keeps the current
     * setting, and non-integer text such as "30s" is logged and skipped without affecting the
     * other key.
     */
    @Override
    public DefaultHttpProtocolWebSocketOption initWebSocket(HttpProtocolOptions httpProtocolOptions) {
        // A null map would throw NullPointerException here, outside the try.
        String idleTimeout = httpProtocolOptions.getWebSocketMap().get("idleTimeout");
        if (StrUtil.isNotEmpty(idleTimeout)) {
            try {
                // Integer.parseInt accepts a leading sign, so "-5" is stored as -5, but it does
                // not trim, so " 30" with a space throws and is logged.
                setIdleTimeout(Integer.parseInt(idleTimeout));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        // Read from the map again, and read even when idleTimeout failed to parse.
        String maxFramePayloadLength = httpProtocolOptions.getWebSocketMap().get("maxFramePayloadLength");
        if (StrUtil.isNotEmpty(maxFramePayloadLength)) {
            try {
                // For example "131072" raises the limit to 131072 bytes, while "2147483648"
                // overflows int, throws NumberFormatException and leaves the old value.
                setMaxFramePayloadLength(Integer.parseInt(maxFramePayloadLength));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(id, idleTimeout, maxFramePayloadLength);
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
        DefaultHttpProtocolWebSocketOption other = (DefaultHttpProtocolWebSocketOption) obj;
        return id == other.id && idleTimeout == other.idleTimeout && maxFramePayloadLength == other.maxFramePayloadLength;
    }

    @Override
    public String toString() {
        return "DefaultHttpProtocolWebSocketOption [id=" + id + ", idleTimeout=" + idleTimeout
                   + ", maxFramePayloadLength=" + maxFramePayloadLength + "]";
    }

}
