/*
 * Holds the settings of one location rule: the host name and path it belongs to, the index, root,
 * proxy and rewrite values, and two text values produced on demand. Plain strings are stored as
 * given; notFound and error go through suppliers, so every getter call, equals, hashCode and
 * toString runs them again.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;
import java.util.function.Supplier;

import org.zenritec.server.proxy.config.ProxyRuleOption;

/**
 * The rule of one location. notFound and error are held as suppliers and read on each call, so
 * their getters give whatever the supplier returns now, or null when none is set.
 */
public class DefaultProxyRuleOption implements ProxyRuleOption {

    private static final long serialVersionUID = 4626709934531734227L;

    private long id;

    /**
     * The server host the rule belongs to.
     */
    private String name;

    /**
     * The location path the rule is matched on.
     */
    private String context;

    private String index;

    private String root;

    private String proxy;

    private String rewrite;

    /**
     * A supplier that returns null counts the same as no supplier in equals, hashCode and
     * toString.
     */
    private Supplier<String> notFound;

    private Supplier<String> error;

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
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    @Override
    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    @Override
    public String getRewrite() {
        return rewrite;
    }

    public void setRewrite(String rewrite) {
        this.rewrite = rewrite;
    }

    @Override
    public String getNotFound() {
        // Calls the supplier on every call, so a supplier that throws makes this getter, equals,
        // hashCode and toString throw as well.
        return null == notFound ? null : notFound.get();
    }

    public void setNotFound(Supplier<String> notFound) {
        this.notFound = notFound;
    }

    @Override
    public String getError() {
        return null == error ? null : error.get();
    }

    public void setError(Supplier<String> error) {
        this.error = error;
    }

    /**
     * notFound and error count by their supplied values, not by the supplier objects.
     */
    @Override
    public int hashCode() {
        // Because the supplied values are read here, a supplier whose value changes changes this
        // hash, so such a rule should not stay in a hash set or serve as a map key across that
        // change.
        return Objects.hash(context, getError(), id, index, name, getNotFound(), proxy, rewrite, root);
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
        DefaultProxyRuleOption other = (DefaultProxyRuleOption) obj;
        // Rules with different supplier objects are equal when the suppliers return equal strings,
        // for example two lambdas that both return the same page text.
        return Objects.equals(context, other.context) && Objects.equals(getError(), other.getError()) && id == other.id
            && Objects.equals(index, other.index) && Objects.equals(name, other.name)
            && Objects.equals(getNotFound(), other.getNotFound()) && Objects.equals(proxy, other.proxy)
            && Objects.equals(rewrite, other.rewrite) && Objects.equals(root, other.root);
    }

    @Override
    public String toString() {
        // Shows the supplied strings, not the supplier objects.
        return "DefaultProxyRuleOption [id=" + id + ", name=" + name + ", context=" + context + ", index=" + index +
            ", root=" + root + ", proxy=" + proxy + ", rewrite=" + rewrite + ", notFound=" + getNotFound() +
            ", error=" + getError() + "]";
    }

}
