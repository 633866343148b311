/* Stand-in for the maker's base library: object helpers. */
package org.zenritec.sdk.toolkit.util.lang;

/**
 * Object helpers.
 */
public final class ObjUtil {

    private ObjUtil() {
    }

    public static <T> T defaultIfNull(T object, T defaultValue) {
        return object != null ? object : defaultValue;
    }
}
