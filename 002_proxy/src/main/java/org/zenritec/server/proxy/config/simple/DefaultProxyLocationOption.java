/*
 * Pairs one path with the rule that applies to it, as three mutable fields compared and hashed by
 * value, the rule by its own equals and hashCode.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyLocationOption;

/**
 * One path on a host and its rule; both start null.
 */
public class DefaultProxyLocationOption implements ProxyLocationOption {

    private static final long serialVersionUID = -1497218906571937043L;

    private long id;

    private String path;

    private DefaultProxyRuleOption rule;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public DefaultProxyRuleOption getRule() {
        return rule;
    }

    public void setRule(DefaultProxyRuleOption rule) {
        this.rule = rule;
    }

    @Override
    public int hashCode() {
        // Hashing the rule calls its notFound and error suppliers, so this hash follows whatever
        // they return at that moment.
        return Objects.hash(id, path, rule);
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
        DefaultProxyLocationOption other = (DefaultProxyLocationOption) obj;
        // Objects.equals lets path and rule be null on both sides and still match, so two new
        // locations with nothing set are equal.
        return id == other.id && Objects.equals(path, other.path) && Objects.equals(rule, other.rule);
    }

    @Override
    public String toString() {
        return "DefaultProxyLocationOption [id=" + id + ", path=" + path + ", rule=" + rule + "]";
    }

}
