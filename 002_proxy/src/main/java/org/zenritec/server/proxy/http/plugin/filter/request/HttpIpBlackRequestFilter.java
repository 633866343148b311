/*
 * Blacklist IP filter under the key httpRequestIpBlack. A matching real IP blocks the request, and
 * hits are logged at info through the inherited defaults.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

public class HttpIpBlackRequestFilter extends AbstractHttpIpRequestFilter {

    private static final String PLUGIN_KEY = "httpRequestIpBlack";

    public HttpIpBlackRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    protected String getCauseMessage() {
        return "black ip";
    }

    @Override
    protected String getFilterMessage() {
        return "Black IP";
    }
}
