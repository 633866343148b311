/* Stand-in for the maker's base library: a map read and written as named properties. */
package org.zenritec.commons.model.configuration;

import java.util.Map;

/**
 * A map of named properties.
 */
public interface MapConfigurator<V> extends Map<String, V> {

    /**
     * The value under the name, or null.
     */
    default V getProperty(String name) {
        return getProperty(name, null);
    }

    /**
     * The value under the name, or the default when there is none.
     */
    V getProperty(String name, V defaultValue);

    /**
     * Puts the value, replacing any existing one.
     */
    default MapConfigurator<V> setProperty(String name, V value) {
        return setProperty(name, value, true);
    }

    /**
     * Puts the value; without force an existing non-null value is kept.
     */
    MapConfigurator<V> setProperty(String name, V value, boolean force);
}
