/*
 * Abstract server protocol base that passes the port and auto-flush settings up to its parent.
 * Unless a subclass overrides them, it has no protocol name and claims no incoming buffer.
 */
package org.zenritec.server.proxy.protocol;

import io.netty.buffer.ByteBuf;

import org.zenritec.netty.core.AbstractServerProtocol;

public abstract class UnificationProxyProtocol extends AbstractServerProtocol {

  public UnificationProxyProtocol(int serverPort, int autoFlushIdleMills, boolean enableAutoFlush) {
    super(serverPort, autoFlushIdleMills, enableAutoFlush);
  }

  public UnificationProxyProtocol(int serverPort, int autoFlushIdleMills) {
    super(serverPort, autoFlushIdleMills);
  }

  public UnificationProxyProtocol(int serverPort) {
    super(serverPort);
  }

  @Override
  public String getProtocolName() {
    // Without an override, callers get null as the protocol name.
    return null;
  }

  @Override
  public boolean canSupport(ByteBuf msg) {
    // Reports false for every buffer, whatever its content, unless a subclass overrides it.
    return false;
  }
}
