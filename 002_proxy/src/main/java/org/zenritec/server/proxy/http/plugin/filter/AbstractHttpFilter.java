/*
 * Common filter base type accepted by the filter chains and HttpFilterComparator; it declares
 * nothing of its own.
 */
package org.zenritec.server.proxy.http.plugin.filter;

import io.netty.handler.codec.http.HttpMessage;

import org.zenritec.server.proxy.http.AbstractHttpProxyFilter;

public abstract class AbstractHttpFilter<T extends HttpMessage> extends AbstractHttpProxyFilter<T> {
}
