/*
 * HTTP marker type for plugin options. It adds no members.
 */
package org.zenritec.server.proxy.http.config;

import org.zenritec.server.proxy.config.ProxyPluginOption;

public interface HttpProxyPluginOption extends ProxyPluginOption {
}
