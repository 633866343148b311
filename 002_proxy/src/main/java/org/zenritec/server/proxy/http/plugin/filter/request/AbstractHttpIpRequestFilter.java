/*
 * Matches the client's real IP against each configured pattern. On the first hit it logs the hit
 * and returns a filter message. Subclasses only supply the two texts used in the log cause and in
 * the message, so the black and white IP filters share one matching loop.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import io.netty.handler.codec.http.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.plugin.api.HttpProxyFilterPluginContext;

public abstract class AbstractHttpIpRequestFilter extends AbstractHttpRequestFilter {

    /**
     * This method is final so IP subclasses cannot change the loop. Null means no pattern matched
     * the IP.
     */
    @Override
    protected final HttpFilterMessage doFilter(HttpProxyFilterPluginContext<HttpRequest> httpProxyFilterPluginContext) {
        loggingFilterStart();
        HttpRequest proxyRequest = httpProxyFilterPluginContext.getFilterRequest();
        String ip = getRemoteRealIp(proxyRequest);
        for (Pattern pat : getContentPatterns()) {
            Matcher matcher = pat.matcher(ip);
            if (matcher.find()) {
                hackLogging(ip, getSimpleTypeName(), String.format("%s %s", pat.toString(), getCauseMessage()));
                String message = String.format("%s %s", getSimpleTypeName(), getFilterMessage());
                return obtainFilterMessage(httpProxyFilterPluginContext, message);
            }
        }
        return null;
    }

    protected abstract String getCauseMessage();

    protected abstract String getFilterMessage();


}
