/* Stand-in for the maker's base library: number conversion. */
package org.zenritec.sdk.toolkit.util.lang;

/**
 * Number helpers.
 */
public final class NumUtil {

    private NumUtil() {
    }

    /**
     * Parses the trimmed text as an int; null or text that is not an int gives the default.
     */
    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
