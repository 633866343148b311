/* Stand-in for the maker's base library: CORS settings of a Netty HTTP server. */
package org.zenritec.netty.core.protocol.http.config;

import io.netty.handler.codec.http.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CORS settings; off by default, with empty lists.
 */
public class NettyHttpCorsInfo implements Serializable {

    private static final long serialVersionUID = -5580384093441530641L;

    private boolean enabled = false;

    private boolean allowCredentials = false;

    private List<String> allowHeaders = new ArrayList<>();

    private List<String> allowOrigin = new ArrayList<>();

    private List<String> exposeHeaders = new ArrayList<>();

    private transient List<HttpMethod> allowMethods = new ArrayList<>();

    private long maxAge = 0;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAllowCredentials() {
        return allowCredentials;
    }

    public List<String> getAllowHeaders() {
        return allowHeaders;
    }

    public List<String> getAllowOrigin() {
        return allowOrigin;
    }

    public List<String> getExposeHeaders() {
        return exposeHeaders;
    }

    public List<HttpMethod> getAllowMethods() {
        return allowMethods;
    }

    public long getMaxAge() {
        return maxAge;
    }
}
