/*
 * Read side of an HTTP proxy manager; it exposes the filter source and the HTTP codec limits that
 * mirror the settings of HttpProxyManagerBootstrap, and clone returns a bootstrap.
 */
package org.zenritec.server.proxy.http;

import org.zenritec.server.proxy.ProxyManager;

public interface HttpProxyManager extends ProxyManager {
    HttpFiltersSource getFiltersSource();

    int getMaxInitialLineLength();

    int getMaxHeaderSize();

    int getMaxChunkSize();

    boolean isValidateHeaders();

    int getInitialBufferSize();

    boolean isAllowDuplicateContentLengths();

    HttpProxyManagerBootstrap clone();
}
