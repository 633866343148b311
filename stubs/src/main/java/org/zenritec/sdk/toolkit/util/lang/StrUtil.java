/* Stand-in for the maker's base library: string checks, trimming and splitting. */
package org.zenritec.sdk.toolkit.util.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class StrUtil {

    private StrUtil() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * Trims the text; null, or an empty result, gives null.
     */
    public static String trimToNull(String str) {
        if (str == null) {
            return null;
        }
        String trimmed = str.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Splits on the separator, trims each part and drops empty parts. Null gives an empty list.
     */
    public static List<String> split(String str, char separator) {
        List<String> result = new ArrayList<>();
        if (str == null) {
            return result;
        }
        int start = 0;
        while (start <= str.length()) {
            int end = str.indexOf(separator, start);
            if (end < 0) {
                end = str.length();
            }
            String part = str.substring(start, end).trim();
            if (!part.isEmpty()) {
                result.add(part);
            }
            start = end + 1;
        }
        return result;
    }
}
