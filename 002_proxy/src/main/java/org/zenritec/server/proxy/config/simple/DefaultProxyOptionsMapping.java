/*
 * Stores one option per server name in the inherited configurator map and lists of options in its
 * own map field. Both add paths return this for chaining. The list getters hand back that field
 * directly rather than a copy, so callers can see and change the stored data.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.List;
import java.util.Map;

import org.zenritec.commons.model.configuration.SimpleLinkedConfigurator;
import org.zenritec.commons.util.Colls;
import org.zenritec.server.proxy.config.ProxyOptionsMapping;
import org.zenritec.server.proxy.config.ProxyRuleOption;

public class DefaultProxyOptionsMapping extends SimpleLinkedConfigurator<ProxyRuleOption> implements ProxyOptionsMapping {
    private static final long serialVersionUID = -5310191664999043490L;
    /**
     * Returned by getId; it keeps the Java default of 0 until setId is called.
     */
    private byte id;

    /**
     * Separate from the inherited map: it maps a server name to a list of options and is filled
     * only by the two list add methods.
     */
    private volatile Map<String, List<ProxyRuleOption>> serverNameProxyOptionsMap = Colls.linkedHashMap();

    @Override
    public byte getId() {
        return id;
    }

    public DefaultProxyOptionsMapping setId(byte id) {
        this.id = id;
        return this;
    }

    @Override
    public DefaultProxyOptionsMapping addServerNameContextProxyOptions(String serverName, ProxyRuleOption proxyOptions) {
        this.setProperty(serverName, proxyOptions);
        return this;
    }

    /**
     * serverName -> proxy
     */
    @Override
    public DefaultProxyOptionsMapping addServerNameContextProxyOptionsMap(Map<String, ProxyRuleOption> proxyOptionsMap) {
        this.putAll(proxyOptionsMap);
        return this;
    }

    @Override
    public DefaultProxyOptionsMapping addServerNameProxyOptions(String serverName, List<ProxyRuleOption> proxyList) {
        // A repeated server name replaces the earlier list instead of appending to it.
        this.serverNameProxyOptionsMap.put(serverName, proxyList);
        return this;
    }

    @Override
    public DefaultProxyOptionsMapping addServerNameProxyOptionsMap(Map<String, List<ProxyRuleOption>> serverNameProxyOptionsMap) {
        this.serverNameProxyOptionsMap.putAll(serverNameProxyOptionsMap);
        return this;
    }

    @Override
    public List<ProxyRuleOption> getServerNameProxyOptions(String serverName) {
        // Null when the server name was never added.
        return this.serverNameProxyOptionsMap.get(serverName);
    }

    @Override
    public Map<String, List<ProxyRuleOption>> getAllServerNameProxyOptions() {
        return this.serverNameProxyOptionsMap;
    }


    @Override
    public Map<String, List<ProxyRuleOption>> getAllServerNameProxy() {
        // The element type already matches ProxyRuleOption, so the store is returned as is, with
        // no copying as in the DefaultProxyRuleOption mappings.
        return this.getAllServerNameProxyOptions();
    }
}
