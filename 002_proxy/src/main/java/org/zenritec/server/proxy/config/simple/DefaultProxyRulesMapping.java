/*
 * Stores proxy rule options in two separate places. Single options keyed by name go into the
 * inherited configurator storage through setProperty or putAll. Lists of options keyed by server
 * name go into their own map. Neither store reads the other, so an option added through one path
 * is never returned by the other path's getters. getAllServerNameProxy builds a copy of the list
 * map with each list widened to ProxyRuleOption.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.List;
import java.util.Map;

import org.zenritec.commons.model.configuration.SimpleLinkedConfigurator;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyRulesMapping;

/**
 * 废弃
 *
 */
@Deprecated
public class DefaultProxyRulesMapping extends SimpleLinkedConfigurator<DefaultProxyRuleOption>
        implements ProxyRulesMapping<DefaultProxyRuleOption> {

    private static final long serialVersionUID = -5310191664999043490L;

    private volatile Map<String, List<DefaultProxyRuleOption>> serverNameProxyOptionsMap = CollUtil.linkedHashMap();

    @Override
    public DefaultProxyRulesMapping addServerNameContextProxyOptions(
        String proxyName, DefaultProxyRuleOption proxy) {
        // Delegates to the inherited configurator, which keeps one option per name.
        setProperty(proxyName, proxy);
        return this;
    }

    @Override
    public DefaultProxyRulesMapping addServerNameContextProxyOptionsMap(
        Map<String, DefaultProxyRuleOption> proxies) {
        putAll(proxies);
        return this;
    }

    @Override
    public DefaultProxyRulesMapping addServerNameProxyOptions(String proxyName,
        List<DefaultProxyRuleOption> proxies) {
        // Replaces any earlier list for the same name and stores the caller's list object itself,
        // so later edits to that list are seen here.
        serverNameProxyOptionsMap.put(proxyName, proxies);
        return this;
    }

    @Override
    public DefaultProxyRulesMapping addServerNameProxyOptionsMap(
        Map<String, List<DefaultProxyRuleOption>> proxies) {
        serverNameProxyOptionsMap.putAll(proxies);
        return this;
    }

    @Override
    public List<DefaultProxyRuleOption> getServerNameProxyOptions(String proxyName) {
        // Returns null when no list was registered under the name.
        return this.serverNameProxyOptionsMap.get(proxyName);
    }

    @Override
    public Map<String, List<DefaultProxyRuleOption>> getAllServerNameProxyOptions() {
        // Returns the live map, not a copy.
        return this.serverNameProxyOptionsMap;
    }

    @Override
    public Map<String, List<ProxyRuleOption>> getAllServerNameProxy() {
        Map<String, List<ProxyRuleOption>> proxyOptionsMap = CollUtil.linkedHashMap();
        for(Map.Entry<String, List<DefaultProxyRuleOption>> entry : getAllServerNameProxyOptions().entrySet()) {
            String name = entry.getKey();
            List<DefaultProxyRuleOption> options = entry.getValue();
            // A List<DefaultProxyRuleOption> cannot be returned as List<ProxyRuleOption>, so each
            // list is copied element by element into a new one. For example, {"a": [r1, r2]}
            // becomes a new map {"a": [r1', r2']} whose list is a different object holding the
            // same r1 and r2 instances; a null list value throws NullPointerException here.
            List<ProxyRuleOption> proxyOptionList = CollUtil.list(options.size());
            options.forEach(proxyOptionList :: add);
            proxyOptionsMap.put(name, proxyOptionList);
        }
        return proxyOptionsMap;
    }

}
