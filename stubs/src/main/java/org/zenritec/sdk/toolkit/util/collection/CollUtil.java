/* Stand-in for the maker's base library: collection checks and factories. */
package org.zenritec.sdk.toolkit.util.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Collection helpers. Every factory returns a new mutable collection.
 */
public final class CollUtil {

    private CollUtil() {
    }

    public static boolean isEmptyColl(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmptyColl(Collection<?> collection) {
        return !isEmptyColl(collection);
    }

    public static <T> List<T> list() {
        return new ArrayList<>();
    }

    public static <T> List<T> list(int initialCapacity) {
        return new ArrayList<>(initialCapacity);
    }

    /**
     * A copy of the collection.
     */
    public static <T> List<T> list(Collection<? extends T> collection) {
        return new ArrayList<>(collection);
    }

    public static <K, V> Map<K, V> map() {
        return new HashMap<>();
    }

    public static <K, V> ConcurrentMap<K, V> concurrentMap() {
        return new ConcurrentHashMap<>();
    }

    public static <K, V> Map<K, V> linkedHashMap() {
        return new LinkedHashMap<>();
    }

    @SafeVarargs
    public static <T> Set<T> set(T... items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
