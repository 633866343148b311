package org.zenritec.server.proxy.config.adaptor;

import org.zenritec.server.proxy.config.ProxyConfigOptions;

public interface ProxyConfigOptionsAdaptable {

    /**
     * Builds the proxy options view of this configuration source.
     */
    ProxyConfigOptions toProxyConfigOptions();
}
