/* Stand-in for the maker's base library: charset names. */
package org.zenritec.sdk.toolkit.constants;

/**
 * Charset names.
 */
public final class CharsetConstants {

    public static final String UTF_8_NAME = "UTF-8";

    private CharsetConstants() {
    }
}
