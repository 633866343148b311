/*
 * Shared mapping of proxy rules by server name, built on the default mapping, with static helpers
 * that read rule maps from the one instance or add rule maps to it.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.List;
import java.util.Map;

import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyRulesOptionsMapping;

public class SingletonProxyRulesOptionsMapping extends DefaultProxyRulesOptionsMapping {

    private static final long serialVersionUID = -5310191664999043490L;

    @Override
    public byte getId() {
        return Byte.MIN_VALUE;
    }

    public static Map<String, List<ProxyRuleOption>> serverNameMap() {
        return getInstance().getAllServerNameProxyOptions();
    }

    /**
     * Both with* helpers call add methods rather than setters, and pass the caller's map as given.
     */
    public static void withServerNameMap(Map<String, List<ProxyRuleOption>> serverNameMap) {
        getInstance().addServerNameProxyOptionsMap(serverNameMap);
    }

    /**
     * Returns the singleton itself, since the mapping class can be used as a Map of
     * ProxyRuleOption by key; reads and writes through the result act on the shared mapping.
     */
    public static Map<String, ProxyRuleOption> serverNameContextMap() {
        return getInstance();
    }

    public static void withServerNameContextMap(Map<String, ProxyRuleOption> serverNameContextMap) {
        getInstance().addServerNameContextProxyOptionsMap(serverNameContextMap);
    }

    private SingletonProxyRulesOptionsMapping() {
    }

    public static SingletonProxyRulesOptionsMapping getInstance() {
        return SingletonHttpProxyMappingHolder.INSTANCE;
    }

    private static class SingletonHttpProxyMappingHolder {

        private static final SingletonProxyRulesOptionsMapping INSTANCE = new SingletonProxyRulesOptionsMapping();
    }
}
