/*
 * Narrows the generic rule mapping to ProxyRuleOption values and adds a byte identifier. Each
 * override only narrows the return type, so chained add calls keep returning a
 * ProxyOptionsMapping. The mapping object is itself the server-name-to-single-option map.
 */
package org.zenritec.server.proxy.config;

import java.util.List;
import java.util.Map;

public interface ProxyOptionsMapping extends ProxyRuleMapping<ProxyRuleOption> {

    byte getId();

    @Override
    ProxyOptionsMapping addServerNameContextProxyOptions(String serverName, ProxyRuleOption proxyOptions);

    /**
     * serverName -> proxy
     */
    @Override
    ProxyOptionsMapping addServerNameContextProxyOptionsMap(Map<String, ProxyRuleOption> proxyOptionsMap);

    /**
     * Returns the mapping itself, so writes through the returned map change this mapping.
     */
    @Override
    default Map<String, ProxyRuleOption> getAllServerNameContextProxyOptions() {
        return this;
    }

    @Override
    ProxyOptionsMapping addServerNameProxyOptions(String serverName, List<ProxyRuleOption> proxyList);

    @Override
    ProxyOptionsMapping addServerNameProxyOptionsMap(Map<String, List<ProxyRuleOption>> serverNameProxyOptionsMap);

    @Override
    List<ProxyRuleOption> getServerNameProxyOptions(String serverName);

    @Override
    Map<String, List<ProxyRuleOption>> getAllServerNameProxyOptions();
}
