/*
 * Plugin option set for filter plugins, adding a list of patterns.
 */
package org.zenritec.server.proxy.http.config;

import java.util.List;

public interface HttpProxyFilterPluginOptions<T extends HttpProxyFilterPluginOption> extends HttpProxyPluginOptions<T> {

    List<String> getPatterns();

}
