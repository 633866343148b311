package org.zenritec.server.proxy.protocol;

import org.zenritec.netty.api.ProtocolHandler;

/**
 * 增加协议代理的抽象类.
 *
 */
public abstract class AbstractProxyProtocol implements ProtocolHandler {
}
