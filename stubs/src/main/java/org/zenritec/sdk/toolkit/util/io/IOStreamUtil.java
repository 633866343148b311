/* Stand-in for the maker's base library: stream reading. */
package org.zenritec.sdk.toolkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public final class IOStreamUtil {

    private IOStreamUtil() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. A null stream gives null; a read error
     * is thrown as UncheckedIOException.
     */
    public static String readText(InputStream in) {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
