package org.zenritec.server.proxy.config.adaptor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.simple.DefaultProxyHostOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyUpstreamOption;

/**
 * The proxy part of the server settings: upstreams and hosts. Both lists start empty and mutable,
 * and the name map always holds the upstreams of the current list, the last one winning when names
 * repeat.
 */
public class NettyServerProxySettings implements Serializable {

    private static final long serialVersionUID = -6034263415838921057L;

    private List<DefaultProxyUpstreamOption> proxyUpstreams = CollUtil.list();

    private List<DefaultProxyHostOption> proxyHosts = CollUtil.list();

    private Map<String, DefaultProxyUpstreamOption> upstreams = CollUtil.linkedHashMap();

    public List<DefaultProxyUpstreamOption> getProxyUpstreams() {
        return proxyUpstreams;
    }

    /**
     * Keeps the given list itself and rebuilds the name map from it, so a null or empty list leaves
     * an empty map.
     */
    public void setProxyUpstreams(List<DefaultProxyUpstreamOption> proxyUpstreams) {
        Map<String, DefaultProxyUpstreamOption> upstreams = CollUtil.linkedHashMap();
        if (CollUtil.isNotEmptyColl(proxyUpstreams)) {
            for (DefaultProxyUpstreamOption proxyUpstream : proxyUpstreams) {
                upstreams.put(proxyUpstream.getName(), proxyUpstream);
            }
        }
        this.proxyUpstreams = proxyUpstreams;
        this.upstreams = upstreams;
    }

    public List<DefaultProxyHostOption> getProxyHosts() {
        return proxyHosts;
    }

    public void setProxyHosts(List<DefaultProxyHostOption> proxyHosts) {
        this.proxyHosts = proxyHosts;
    }

    /**
     * Returns the live map; entries put into it are seen by every reader of these settings.
     */
    public Map<String, DefaultProxyUpstreamOption> getUpstreams() {
        return upstreams;
    }

}
