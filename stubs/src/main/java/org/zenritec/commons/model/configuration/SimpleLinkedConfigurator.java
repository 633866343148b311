/* Stand-in for the maker's base library: a MapConfigurator kept in insertion order. */
package org.zenritec.commons.model.configuration;

import java.util.LinkedHashMap;

/**
 * A MapConfigurator on a LinkedHashMap.
 */
public class SimpleLinkedConfigurator<V> extends LinkedHashMap<String, V> implements MapConfigurator<V> {

    private static final long serialVersionUID = -4526718290517312098L;

    @Override
    public V getProperty(String name, V defaultValue) {
        return getOrDefault(name, defaultValue);
    }

    @Override
    public SimpleLinkedConfigurator<V> setProperty(String name, V value, boolean force) {
        if (force) {
            put(name, value);
        } else {
            putIfAbsent(name, value);
        }
        return this;
    }
}
