/*
 * Maps names to upstream options. Being a LinkedHashMap, it iterates in the order the keys were
 * first inserted, and it also carries a byte id. The property and add methods are thin wrappers
 * over map operations that return this so calls can chain, and getAllProxyUpstreamOptions returns
 * the map itself. Equality and hashing combine the map entries with the id.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyUpstreamOptionsMapping;

public class DefaultProxyUpstreamOptionsMapping
    extends LinkedHashMap<String, DefaultProxyUpstreamOption>
    implements ProxyUpstreamOptionsMapping<DefaultProxyUpstreamOption> {

    private static final long serialVersionUID = -118009198148810629L;

    private byte id;

    public DefaultProxyUpstreamOptionsMapping() {
        // Every no-arg instance gets the same fixed id.
        this((byte) -127);
    }

    public DefaultProxyUpstreamOptionsMapping(byte id) {
        super();
        this.id = id;
    }

    @Override
    public byte getId() {
        return id;
    }

    public DefaultProxyUpstreamOptionsMapping setId(byte id) {
        this.id = id;
        return this;
    }

    @Override
    public DefaultProxyUpstreamOption getProperty(String name) {
        return getProperty(name, null);
    }

    @Override
    public DefaultProxyUpstreamOption getProperty(String name, DefaultProxyUpstreamOption defaultValue) {
        // Falls back to the default only when the key is absent; a key that is present with a null
        // value returns null.
        return getOrDefault(name, defaultValue);
    }

    @Override
    public DefaultProxyUpstreamOptionsMapping setProperty(String name, DefaultProxyUpstreamOption value, boolean force) {
        // With force the new value overwrites; without it an existing non-null value is kept. For
        // example, with "a"→u1, setProperty("a", u2, false) keeps u1, while true gives u2.
        // Re-putting an existing key keeps its original iteration position.
        if (force) {
            put(name, value);
        } else {
            putIfAbsent(name, value);
        }
        return this;
    }

    @Override
    public DefaultProxyUpstreamOptionsMapping addUpstreamOptions(String proxyName,
        DefaultProxyUpstreamOption upstream) {
        // Always forces, so a later upstream for the same name replaces the earlier one.
        return setProperty(proxyName, upstream, true);
    }

    @Override
    public DefaultProxyUpstreamOptionsMapping addUpstreamOptionsMap(
        Map<String, DefaultProxyUpstreamOption> upstreams) {
        // Overwrites existing names, the same as a forced setProperty.
        putAll(upstreams);
        return this;
    }

    @Override
    public Map<String, DefaultProxyUpstreamOption> getAllProxyUpstreamOptions() {
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the map hash, which is the sum of the entry hashes, so it changes whenever
        // entries change.
        int result = super.hashCode();
        result = prime * result + Objects.hash(id);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Map equality rejects null and non-maps and compares entries whatever their order, before
        // the exact class and the id are checked.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyUpstreamOptionsMapping other = (DefaultProxyUpstreamOptionsMapping) obj;
        return id == other.id;
    }

}
