/*
 * Keeps the same two stores, typed to DefaultProxyRuleOption: single options in the inherited
 * configurator map and option lists in a private map field. A List<DefaultProxyRuleOption> cannot
 * be returned as a List<ProxyRuleOption>. So getAllServerNameProxy builds a fresh map of copied
 * lists instead of returning the field.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.List;
import java.util.Map;

import org.zenritec.commons.model.configuration.SimpleLinkedConfigurator;
import org.zenritec.commons.util.Colls;
import org.zenritec.server.proxy.config.ProxyRuleMapping;
import org.zenritec.server.proxy.config.ProxyRuleOption;

@Deprecated
public class DefaultProxyRuleMapping extends SimpleLinkedConfigurator<DefaultProxyRuleOption> implements ProxyRuleMapping<DefaultProxyRuleOption> {
    private static final long serialVersionUID = -5310191664999043490L;
    private volatile Map<String, List<DefaultProxyRuleOption>> serverNameProxyOptionsMap = Colls.linkedHashMap();

    @Override
    public DefaultProxyRuleMapping addServerNameContextProxyOptions(String serverName, DefaultProxyRuleOption proxyOptions) {
        this.setProperty(serverName, proxyOptions);
        return this;
    }

    /**
     * serverName -> proxy
     */
    @Override
    public DefaultProxyRuleMapping addServerNameContextProxyOptionsMap(Map<String, DefaultProxyRuleOption> proxyOptionsMap) {
        this.putAll(proxyOptionsMap);
        return this;
    }

    @Override
    public DefaultProxyRuleMapping addServerNameProxyOptions(String serverName, List<DefaultProxyRuleOption> proxyList) {
        // Stores the caller's list itself, so later changes to that list show up here; a repeated
        // name replaces the old list.
        this.serverNameProxyOptionsMap.put(serverName, proxyList);
        return this;
    }

    @Override
    public DefaultProxyRuleMapping addServerNameProxyOptionsMap(Map<String, List<DefaultProxyRuleOption>> serverNameProxyOptionsMap) {
        this.serverNameProxyOptionsMap.putAll(serverNameProxyOptionsMap);
        return this;
    }

    @Override
    public List<DefaultProxyRuleOption> getServerNameProxyOptions(String serverName) {
        return this.serverNameProxyOptionsMap.get(serverName);
    }

    @Override
    public Map<String, List<DefaultProxyRuleOption>> getAllServerNameProxyOptions() {
        return this.serverNameProxyOptionsMap;
    }


    @Override
    public Map<String, List<ProxyRuleOption>> getAllServerNameProxy() {
        // Builds a new outer map on each call, so changes to the result do not reach this
        // mapping's store; the option objects themselves are shared.
        Map<String, List<ProxyRuleOption>> proxyOptionsMap = Colls.linkedHashMap();

        for (Map.Entry<String, List<DefaultProxyRuleOption>> entry : this.getAllServerNameProxyOptions().entrySet()) {
            String name = entry.getKey();
            List<DefaultProxyRuleOption> options = entry.getValue();
            // Sized to the source list. A null list stored under a name fails here with a
            // NullPointerException. Example: "api" -> [a, b] yields a new list [a, b] under "api".
            List<ProxyRuleOption> proxyOptionList = Colls.list(options.size());
            options.forEach(proxyOptionList::add);

            proxyOptionsMap.put(name, proxyOptionList);
        }

        return proxyOptionsMap;
    }

}
