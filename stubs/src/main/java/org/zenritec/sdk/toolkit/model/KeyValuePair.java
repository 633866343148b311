/* Stand-in for the maker's base library: a key with its value. */
package org.zenritec.sdk.toolkit.model;

/**
 * A key with its value.
 */
public class KeyValuePair {

    private final String key;

    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
