/*
 * HTTP proxy protocol that builds its display name once, in the constructor, from whether a TLS
 * context builder was supplied. getProtocolName then returns that stored name.
 */
package org.zenritec.server.proxy.protocol.http;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import org.zenritec.netty.protocol.AbstractHttpProtocol;
import org.zenritec.sdk.toolkit.util.ProtocolScheme;

public class HttpProxyProtocol extends AbstractHttpProtocol {

  private SslContext sslContext;
  private SslContextBuilder sslContextBuilder;
  private String protocolName;
  private String protocolScheme;

  public HttpProxyProtocol(int serverPort,
                           SslContext sslContext,
                           SslContextBuilder sslContextBuilder) {
    super(serverPort);
    this.sslContext = sslContext;
    this.sslContextBuilder = sslContextBuilder;

    String name = ProtocolScheme.HTTP.name();
    String scheme = ProtocolScheme.HTTP.scheme();
    // TLS is decided by the builder alone, not by sslContext. With a builder, the name becomes the
    // HTTP name, a slash, the HTTPS name, then "(Proxy)", and the scheme switches to HTTPS.
    // Without one, it is just the HTTP name plus "(Proxy)".
    if (this.sslContextBuilder != null) {
      name = name.concat("/").concat(ProtocolScheme.HTTPS.name());
      scheme = ProtocolScheme.HTTPS.scheme();
    }
    name = name.concat("(Proxy)");
    protocolName = name;
    this.protocolScheme = scheme;
  }

  @Override
  public String getProtocolName() {
    return protocolName;
  }
}
