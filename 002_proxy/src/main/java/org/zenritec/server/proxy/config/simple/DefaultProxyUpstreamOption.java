/*
 * Holds one named upstream with its id and host list as mutable fields. It can be built empty or
 * copied from any ProxyUpstreamOption, and it compares and hashes by all three fields.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyUpstreamOption;

/**
 * One named upstream; hosts is the comma-separated host:port list as written in the file.
 */
public class DefaultProxyUpstreamOption implements ProxyUpstreamOption {

    private static final long serialVersionUID = -2235541262617380713L;

    private long id;

    /**
     * NettyServerProxySettings keys its upstream map by this value when the list is set, so
     * changing it afterwards leaves the entry under the old name.
     */
    private String name;

    /**
     * Kept as one string; nothing in this class splits it into hosts.
     */
    private String hosts;

    public DefaultProxyUpstreamOption() {
    }

    /**
     * Copies id, name and hosts, so later changes to the source do not reach this option.
     */
    public DefaultProxyUpstreamOption(ProxyUpstreamOption proxyUpstream) {
        // The copy reads the three getters once; a null source throws NullPointerException on this
        // first call.
        this.id = proxyUpstream.getId();
        this.name = proxyUpstream.getName();
        this.hosts = proxyUpstream.getHosts();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hosts, id, name);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyUpstreamOption other = (DefaultProxyUpstreamOption) obj;
        return Objects.equals(hosts, other.hosts) && id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public String toString() {
        return "DefaultProxyUpstreamOption [id=" + id + ", name=" + name + ", hosts=" + hosts + "]";
    }

}
