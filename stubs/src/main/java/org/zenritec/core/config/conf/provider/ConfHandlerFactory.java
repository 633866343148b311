/* Stand-in for the maker's configuration centre client: one handler per content type. */
package org.zenritec.core.config.conf.provider;

import java.util.EnumMap;
import java.util.Map;

import org.zenritec.core.config.conf.ConfType;

/**
 * Gives the shared ConfHandler of each ConfType.
 */
public final class ConfHandlerFactory {

    private static final Map<ConfType, ConfHandler> HANDLERS = new EnumMap<>(ConfType.class);

    static {
        for (ConfType type : ConfType.values()) {
            HANDLERS.put(type, new ConfHandler());
        }
    }

    private ConfHandlerFactory() {
    }

    public static ConfHandler get(ConfType type) {
        return HANDLERS.get(type);
    }
}
