/*
 * Checks that the name gains HTTPS only when an SSL context builder is given, with port 0 and a
 * null second argument in both cases.
 */
package org.zenritec.server.proxy.protocol.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.handler.ssl.SslContextBuilder;

import org.junit.jupiter.api.Test;

/**
 * The protocol name follows the context builder.
 */
class HttpProxyProtocolTest {

    @Test
    void nameShowsHttpsOnlyWithBuilder() {
        assertEquals("HTTP(Proxy)", new HttpProxyProtocol(0, null, null).getProtocolName());
        assertEquals("HTTP/HTTPS(Proxy)", new HttpProxyProtocol(0, null, SslContextBuilder.forClient()).getProtocolName());
    }
}
