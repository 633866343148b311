/*
 * Reads configuration entries, either passing them to a listener or returning their text.
 */
package org.zenritec.server.proxy.config;

public interface ProxyConfigRepository {

    void readConfig(ProxyConfigListener listener, ProxyConfig proxyConfig);

    String readConfigContent(ProxyConfig proxyConfig);
}
