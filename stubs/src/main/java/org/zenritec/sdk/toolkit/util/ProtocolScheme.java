/* Stand-in for the maker's base library: URL schemes. */
package org.zenritec.sdk.toolkit.util;

/**
 * Protocols with their URL scheme.
 */
public enum ProtocolScheme {

    HTTP("http"),

    HTTPS("https");

    private final String scheme;

    ProtocolScheme(String scheme) {
        this.scheme = scheme;
    }

    public String scheme() {
        return scheme;
    }
}
