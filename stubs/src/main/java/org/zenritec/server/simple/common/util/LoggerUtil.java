/* Stand-in for the maker's base library: java.util.logging loggers. */
package org.zenritec.server.simple.common.util;

import java.util.logging.Logger;

/**
 * Logger helpers.
 */
public final class LoggerUtil {

    private LoggerUtil() {
    }

    /**
     * The java.util.logging logger named after the class.
     */
    public static Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz.getName());
    }
}
