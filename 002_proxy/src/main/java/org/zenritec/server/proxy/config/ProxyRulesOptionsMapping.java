/*
 * Fixes the generic rule mapping to ProxyRuleOption values and narrows each add method's return
 * type to this interface, so chained add calls keep access to getId without a cast.
 */
package org.zenritec.server.proxy.config;

import java.util.List;
import java.util.Map;

public interface ProxyRulesOptionsMapping extends ProxyRulesMapping<ProxyRuleOption> {

    byte getId();

    @Override
    ProxyRulesOptionsMapping addServerNameContextProxyOptions(String serverName, ProxyRuleOption proxyRuleOption);

    @Override
    ProxyRulesOptionsMapping addServerNameContextProxyOptionsMap(Map<String, ProxyRuleOption> serverNameProxyOptions);

    /**
     * As in the inherited default, the mapping itself is returned as the name-to-option map, so
     * the caller sees and changes the same entries, not a copy.
     */
    @Override
    default Map<String, ProxyRuleOption> getAllServerNameContextProxyOptions() { return this; }

    @Override
    ProxyRulesOptionsMapping addServerNameProxyOptions(String serverName, List<ProxyRuleOption> options);

    @Override
    ProxyRulesOptionsMapping addServerNameProxyOptionsMap(Map<String, List<ProxyRuleOption>> serverNameProxyOptions);

    @Override
    List<ProxyRuleOption> getServerNameProxyOptions(String serverName);

    @Override
    Map<String, List<ProxyRuleOption>> getAllServerNameProxyOptions();
}
