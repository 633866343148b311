/* Stand-in for the maker's base library: collection factories. */
package org.zenritec.commons.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection factories. Every factory returns a new mutable collection.
 */
public final class Colls {

    private Colls() {
    }

    public static <K, V> Map<K, V> linkedHashMap() {
        return new LinkedHashMap<>();
    }

    public static <T> List<T> list(int initialCapacity) {
        return new ArrayList<>(initialCapacity);
    }
}
