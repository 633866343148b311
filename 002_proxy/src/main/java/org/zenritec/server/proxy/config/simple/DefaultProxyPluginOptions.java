/*
 * Keeps an ordered, mutable list of plugin options together with an int id and a plugin key. The
 * object is itself the ArrayList it exposes: getPluginOptions returns this instance, so changes
 * through that list change this object. The add and remove methods return this so that calls can
 * be chained. Equality and hashing combine the list elements in order with the id and the key.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.config.ProxyPluginOptions;

public class DefaultProxyPluginOptions<T extends DefaultProxyPluginOption> extends ArrayList<T> implements ProxyPluginOptions<T> {

    private static final long serialVersionUID = -2791492742485925807L;
    /**
     * Stays 0 when the no-arg constructor is used, until setId is called.
     */
    private int id;
    private String pluginKey;

    public DefaultProxyPluginOptions() {
    }

    public DefaultProxyPluginOptions(int id) {
        super();
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getPluginKey() {
        return pluginKey;
    }

    @Override
    public List<T> getPluginOptions() {
        // Not a copy: adding to or removing from the returned list changes this object's contents,
        // hash and equality.
        return this;
    }

    @Override
    public T getPluginOption(int index) {
        return get(index);
    }

    @Override
    public DefaultProxyPluginOptions<T> removePluginOption(int index) {
        // Removes by position, so each later option shifts one index to the left, and an index
        // outside 0..size()-1 throws IndexOutOfBoundsException.
        remove(index);
        return this;
    }

    @Override
    public List<String> getPluginOptionContents() {
        // Builds a new list of each option's content in list order; a null element throws
        // NullPointerException when getContent is called on it.
        return stream().map(DefaultProxyPluginOption::getContent).collect(Collectors.toList());
    }

    @Override
    public DefaultProxyPluginOptions<T> addPluginOption(T pluginOption) {
        add(pluginOption);
        return this;
    }

    @Override
    public DefaultProxyPluginOptions<T> addPluginOptions(Collection<T> pluginOptions) {
        // Appends in the collection's iteration order after the existing options; duplicates are
        // kept.
        addAll(pluginOptions);
        return this;
    }

    public DefaultProxyPluginOptions<T> setId(int id) {
        this.id = id;
        return this;
    }

    public DefaultProxyPluginOptions<T> setPluginKey(String pluginKey) {
        // The trimmed result must be non-null or requireNonNull throws NullPointerException, and
        // in that case the previous key is left unchanged.
        this.pluginKey = Objects.requireNonNull(StrUtil.trimToNull(pluginKey));
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the list hash of the elements, so the value changes whenever an option is
        // added or removed.
        int result = super.hashCode();
        result = prime * result + id;
        result = prime * result + ((pluginKey == null) ? 0 : pluginKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // List equality rejects null and non-lists and needs equal elements in the same order
        // before the id and the key are compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyPluginOptions<T> other = (DefaultProxyPluginOptions<T>) obj;
        if (id != other.id) {
            return false;
        }
        if (pluginKey == null) {
            if (other.pluginKey != null) {
                return false;
            }
        } else if (!pluginKey.equals(other.pluginKey)) {
            return false;
        }
        return true;
    }

    @Override
    public int getOrder() {
        // Fixed at the smallest int for every instance, whatever its id or contents.
        return Integer.MIN_VALUE;
    }

    @Override
    public String toString() {
        return "DefaultProxyPluginOptions [id=" + id + ", pluginKey=" + pluginKey + ", iterator()=" + iterator() +
            "]";
    }

}
