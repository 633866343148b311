/* Stand-in for the maker's base library: properties to nested maps. */
package org.zenritec.commons.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Properties helpers.
 */
public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    /**
     * Nests the properties by their dotted keys: "a.b=1" gives {a={b=1}}, and an index such as
     * "hosts[0].path=/" builds a list, giving {hosts=[{path=/}]}. Values stay strings. When a key
     * needs a map or list where another key put a value, the later key (in key order) wins.
     */
    public static Map<String, Object> properties2Map(Properties properties) {
        Map<String, Object> root = new LinkedHashMap<>();
        if (properties == null) {
            return root;
        }
        for (String key : new TreeSet<>(properties.stringPropertyNames())) {
            put(root, parseKey(key), properties.getProperty(key));
        }
        return root;
    }

    /**
     * Splits "a.b[0][1].c" into the names and indexes a, b, 0, 1, c.
     */
    private static List<Object> parseKey(String key) {
        List<Object> tokens = new ArrayList<>();
        for (String segment : key.split("\\.")) {
            int bracket = segment.indexOf('[');
            String name = bracket < 0 ? segment : segment.substring(0, bracket);
            tokens.add(name.trim());
            while (bracket >= 0) {
                int close = segment.indexOf(']', bracket);
                if (close < 0) {
                    throw new IllegalArgumentException("Unclosed '[' in property key: " + key);
                }
                tokens.add(Integer.parseInt(segment.substring(bracket + 1, close).trim()));
                bracket = segment.indexOf('[', close);
            }
        }
        return tokens;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, List<Object> tokens, String value) {
        Object container = root;
        for (int i = 0; i < tokens.size(); i++) {
            Object token = tokens.get(i);
            boolean last = i == tokens.size() - 1;
            Object child;
            if (last) {
                child = value;
            } else {
                Object existing = get(container, token);
                boolean needList = tokens.get(i + 1) instanceof Integer;
                if (needList ? existing instanceof List : existing instanceof Map) {
                    container = existing;
                    continue;
                }
                child = needList ? new ArrayList<>() : new LinkedHashMap<String, Object>();
            }
            if (token instanceof Integer) {
                List<Object> list = (List<Object>) container;
                int index = (Integer) token;
                while (list.size() <= index) {
                    list.add(null);
                }
                list.set(index, child);
            } else {
                ((Map<String, Object>) container).put((String) token, child);
            }
            container = child;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object get(Object container, Object token) {
        if (token instanceof Integer) {
            List<Object> list = (List<Object>) container;
            int index = (Integer) token;
            return index < list.size() ? list.get(index) : null;
        }
        return ((Map<String, Object>) container).get(token);
    }
}
