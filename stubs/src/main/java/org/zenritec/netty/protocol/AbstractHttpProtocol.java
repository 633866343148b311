/* Stand-in for the maker's base library: the base of HTTP protocols. */
package org.zenritec.netty.protocol;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import org.zenritec.netty.core.AbstractServerProtocol;

/**
 * An HTTP protocol: it supports a connection whose first bytes are an HTTP method and a space.
 */
public abstract class AbstractHttpProtocol extends AbstractServerProtocol {

    private static final byte[][] METHODS = {
        bytes("GET "), bytes("POST "), bytes("PUT "), bytes("DELETE "), bytes("HEAD "),
        bytes("OPTIONS "), bytes("PATCH "), bytes("TRACE "), bytes("CONNECT ")
    };

    public AbstractHttpProtocol(int serverPort) {
        super(serverPort);
    }

    /**
     * Compares the readable bytes with each method token; the reader index is not moved.
     */
    @Override
    public boolean canSupport(ByteBuf msg) {
        int start = msg.readerIndex();
        int readable = msg.readableBytes();
        for (byte[] method : METHODS) {
            if (readable < method.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < method.length && match; i++) {
                match = msg.getByte(start + i) == method[i];
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
