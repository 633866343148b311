/*
 * Stores proxy rule options typed directly as ProxyRuleOption, plus a byte id that is set by
 * chaining. Single options keyed by name go into the inherited configurator storage, and lists
 * keyed by server name go into a separate map that stays independent of it. Because the list
 * values already have the interface type, getAllServerNameProxy hands back that same live map
 * instead of building a copy. Equality requires the inherited configurator comparison, the id and
 * the list map all to match.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.zenritec.commons.model.configuration.SimpleLinkedConfigurator;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyRulesOptionsMapping;

public class DefaultProxyRulesOptionsMapping extends SimpleLinkedConfigurator<ProxyRuleOption>
    implements ProxyRulesOptionsMapping {

    private static final long serialVersionUID = -5310191664999043490L;

    /**
     * Stays 0 until setId is called, because no constructor assigns it.
     */
    private byte id;
    private volatile Map<String, List<ProxyRuleOption>> serverNameProxyOptionsMap = CollUtil.linkedHashMap();

    @Override
    public byte getId() {
        return id;
    }

    public DefaultProxyRulesOptionsMapping setId(byte id) {
        this.id = id;
        return this;
    }

    @Override
    public DefaultProxyRulesOptionsMapping addServerNameContextProxyOptions(String proxyName, ProxyRuleOption proxy) {
        // Delegates to the inherited configurator, which keeps one option per name, apart from the
        // list map.
        setProperty(proxyName, proxy);
        return this;
    }

    @Override
    public DefaultProxyRulesOptionsMapping addServerNameContextProxyOptionsMap(Map<String, ProxyRuleOption> proxies) {
        putAll(proxies);
        return this;
    }

    @Override
    public DefaultProxyRulesOptionsMapping addServerNameProxyOptions(String proxyName, List<ProxyRuleOption> proxies) {
        // Replaces any earlier list for the name and keeps the caller's list object, so later
        // edits to that list show through here.
        this.serverNameProxyOptionsMap.put(proxyName, proxies);
        return this;
    }

    @Override
    public DefaultProxyRulesOptionsMapping addServerNameProxyOptionsMap(Map<String, List<ProxyRuleOption>> proxies) {
        this.serverNameProxyOptionsMap.putAll(proxies);
        return this;
    }

    @Override
    public List<ProxyRuleOption> getServerNameProxyOptions(String proxyName) {
        // Returns null when nothing was registered under the name.
        return this.serverNameProxyOptionsMap.get(proxyName);
    }

    @Override
    public Map<String, List<ProxyRuleOption>> getAllServerNameProxyOptions() {
        return this.serverNameProxyOptionsMap;
    }

    @Override
    public Map<String, List<ProxyRuleOption>> getAllServerNameProxy() {
        // Returns the very object that getAllServerNameProxyOptions returns, so edits made through
        // either one are seen by both.
        return getAllServerNameProxyOptions();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The map's hash depends on its entries, so the result changes after every add of a list.
        result = prime * result + Objects.hash(id, serverNameProxyOptionsMap);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited configurator comparison has to pass first, before the id and the list map
        // are checked.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyRulesOptionsMapping other = (DefaultProxyRulesOptionsMapping) obj;
        // Map equality compares entries whatever their order, so two list maps that hold the same
        // names and equal lists match even if they were filled in a different order.
        return id == other.id && Objects.equals(serverNameProxyOptionsMap, other.serverNameProxyOptionsMap);
    }

}
