/*
 * Supplies SSLEngine instances on a given buffer allocator, optionally aimed at a known peer host
 * and port.
 */
package org.zenritec.server.proxy;

import io.netty.buffer.ByteBufAllocator;

import javax.net.ssl.SSLEngine;

public interface SslEngineSource {

    SSLEngine newSslEngine(ByteBufAllocator allocator);

    SSLEngine newSslEngine(ByteBufAllocator allocator, String peerHost, int peerPort);

}
