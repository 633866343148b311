/*
 * Whitelist IP filter under the key httpRequestIpWhite. Setting isBlacklist and isCrucial to false
 * means a matching IP ends the chain with the request let through. The hit is logged only at
 * debug.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

public class HttpIpWhiteRequestFilter extends AbstractHttpIpRequestFilter {

    private final static String PLUGIN_KEY = "httpRequestIpWhite";

    public HttpIpWhiteRequestFilter() {
        this.setKey(PLUGIN_KEY);
    }

    @Override
    public boolean isBlacklist() {
        return false;
    }

    @Override
    public boolean isCrucial() {
        return false;
    }

    @Override
    protected String getCauseMessage() {
        return "white ip";
    }

    @Override
    protected String getFilterMessage() {
        return "White IP";
    }
}
