/*
 * Read-only view of one named upstream: its id, name and hosts string.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyUpstreamOption extends Serializable {

    String PROXY_UPSTREAM_OPTIONS_KEY = "proxyUpstreams";

    long getId();

    String getName();

    String getHosts();
}
