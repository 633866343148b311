/* Stand-in for the maker's base library: a protocol a server port can speak. */
package org.zenritec.netty.api;

import io.netty.buffer.ByteBuf;

/**
 * A protocol that can recognise its first bytes on a connection.
 */
public interface ProtocolHandler {

    String getProtocolName();

    /**
     * Whether the bytes read so far belong to this protocol; the reader index is not moved.
     */
    boolean canSupport(ByteBuf msg);
}
