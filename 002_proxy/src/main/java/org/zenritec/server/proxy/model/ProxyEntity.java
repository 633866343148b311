package org.zenritec.server.proxy.model;

import org.zenritec.server.proxy.config.ProxyConfig;

/**
 * What a filter is attached to: its place in the chain (ascending order) and the configuration
 * files that ProxyFilter loads when the filter starts.
 */
public class ProxyEntity {

    private final Integer order;

    private final ProxyConfig[] files;

    public ProxyEntity(int order, ProxyConfig... files) {
        this.order = order;
        this.files = files;
    }

    public Integer getOrder() {
        return order;
    }

    public ProxyConfig[] getFiles() {
        return files;
    }

}
