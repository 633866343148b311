/*
 * Declares two lookups keyed by server name. The mapping itself holds one option per name, read
 * through getProperty, and a separate store holds a list of options per name. Add methods return
 * the mapping for chaining. getAllServerNameProxy exposes the list store with its elements typed
 * as ProxyRuleOption.
 */
package org.zenritec.server.proxy.config;

import java.util.List;
import java.util.Map;

import org.zenritec.commons.model.configuration.MapConfigurator;

public interface ProxyRuleMapping<V extends ProxyRuleOption> extends MapConfigurator<V> {

    ProxyRuleMapping<V> addServerNameContextProxyOptions(String serverName, V proxyOptions);

    /**
     * serverName -> proxy
     */
    ProxyRuleMapping<V> addServerNameContextProxyOptionsMap(Map<String, V> proxyOptionsMap);

    default V getServerNameContextProxyOptions(String proxyName) {
        return getProperty(proxyName);
    }

    default Map<String, V> getAllServerNameContextProxyOptions() {
        return this;
    }

    ProxyRuleMapping<V> addServerNameProxyOptions(String serverName, List<V> proxyList);

    ProxyRuleMapping<V> addServerNameProxyOptionsMap(Map<String, List<V>> serverNameProxyOptionsMap);

    List<V> getServerNameProxyOptions(String serverName);

    Map<String, List<V>> getAllServerNameProxyOptions();

    Map<String, List<ProxyRuleOption>> getAllServerNameProxy();
}
