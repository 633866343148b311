/* Stand-in for the maker's base library: static page settings of a Netty HTTP server. */
package org.zenritec.netty.core.protocol.http.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.zenritec.sdk.nio.http.common.HttpMediaType;

/**
 * Static page settings: cache time and the media types by file extension.
 */
public class NettyHttpHtmlInfo implements Serializable {

    private static final long serialVersionUID = 3309813446391216472L;

    private int cacheSeconds = 60;

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    /**
     * A new, empty, mutable map on every call; callers add their entries to it.
     */
    public Map<String, HttpMediaType> getSupportMediaTypes() {
        return new HashMap<>();
    }
}
