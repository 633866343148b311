/*
 * Filter plugin option whose pattern is its plugin content.
 */
package org.zenritec.server.proxy.http.config;

public interface HttpProxyFilterPluginOption extends HttpProxyPluginOption {
    default String getPattern() {
        return getContent();
    }
}
