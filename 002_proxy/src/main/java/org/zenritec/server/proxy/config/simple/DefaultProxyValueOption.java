/*
 * Holds an id with a named string value, all mutable and all counted in equals, hashCode and
 * toString.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyValueOption;

/**
 * A named string value, such as one CORS origin; name and value start null.
 */
public class DefaultProxyValueOption implements ProxyValueOption {

    private static final long serialVersionUID = 3905722184396270151L;

    /**
     * Starts at 0 and changes only through setId; it takes part in equality, so two options with
     * the same name and value but different ids are not equal.
     */
    private long id;

    private String name;

    private String value;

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
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, value);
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
        DefaultProxyValueOption other = (DefaultProxyValueOption) obj;
        // name and value may each be null; Objects.equals takes two nulls as equal, so two new
        // options that have only their ids set match when the ids are the same.
        return id == other.id && Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public String toString() {
        return "DefaultProxyValueOption [id=" + id + ", name=" + name + ", value=" + value + "]";
    }

}
