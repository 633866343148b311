/*
 * HTTP marker type for plugin option sets. It adds no members.
 */
package org.zenritec.server.proxy.http.config;

import org.zenritec.server.proxy.config.ProxyPluginOptions;

public interface HttpProxyPluginOptions<T extends HttpProxyPluginOption> extends ProxyPluginOptions<T> {
}
