/*
 * Holds one process-wide DefaultProxyRuleOption mapping with the same two stores and list-copying
 * conversion as the non-singleton mapping. The private constructor and the nested holder class
 * leave getInstance as the only way to reach it. The static serverName and with helpers forward to
 * that instance, so all their callers read and write the same maps.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.List;
import java.util.Map;

import org.zenritec.commons.model.configuration.SimpleLinkedConfigurator;
import org.zenritec.commons.util.Colls;
import org.zenritec.server.proxy.config.ProxyRuleMapping;
import org.zenritec.server.proxy.config.ProxyRuleOption;

@Deprecated
public class SingletonProxyRuleMapping extends SimpleLinkedConfigurator<DefaultProxyRuleOption> implements ProxyRuleMapping<DefaultProxyRuleOption> {
    private static final long serialVersionUID = -5310191664999043490L;

    private volatile Map<String, List<DefaultProxyRuleOption>> serverNameProxyOptionsMap = Colls.linkedHashMap();

    /**
     * Private so that only this class, through the holder, creates the instance.
     */
    private SingletonProxyRuleMapping(){

    }

    @Override
    public SingletonProxyRuleMapping addServerNameContextProxyOptions(String serverName, DefaultProxyRuleOption proxyOptions) {
        this.setProperty(serverName, proxyOptions);
        return this;
    }

    /**
     * serverName -> proxy
     */
    @Override
    public SingletonProxyRuleMapping addServerNameContextProxyOptionsMap(Map<String, DefaultProxyRuleOption> proxyOptionsMap) {
        this.putAll(proxyOptionsMap);
        return this;
    }

    @Override
    public SingletonProxyRuleMapping addServerNameProxyOptions(String serverName, List<DefaultProxyRuleOption> proxyList) {
        // Replaces any list already stored for this server name.
        this.serverNameProxyOptionsMap.put(serverName, proxyList);
        return this;
    }

    @Override
    public SingletonProxyRuleMapping addServerNameProxyOptionsMap(Map<String, List<DefaultProxyRuleOption>> serverNameProxyOptionsMap) {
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
        Map<String, List<ProxyRuleOption>> proxyOptionsMap = Colls.linkedHashMap();

        // Walks the live list store and puts each entry into the result as a new list under the
        // same name. For example, "web" -> [r1] becomes "web" -> [r1] in a separate list, which
        // the caller can alter without touching the store.
        for (Map.Entry<String, List<DefaultProxyRuleOption>> entry : this.getAllServerNameProxyOptions().entrySet()) {
            String name = entry.getKey();
            List<DefaultProxyRuleOption> options = entry.getValue();
            List<ProxyRuleOption> proxyOptionList = Colls.list(options.size());
            options.forEach(proxyOptionList::add);

            proxyOptionsMap.put(name, proxyOptionList);
        }

        return proxyOptionsMap;
    }



    /**
     * Returns the instance's live list map, not a copy.
     */
    public static Map<String, List<DefaultProxyRuleOption>> serverNameMap() {
        return getInstance().getAllServerNameProxyOptions();
    }

    /**
     * Merges into the existing entries; a name present in both keeps the incoming list.
     */
    public static void withServerNameMap(Map<String, List<DefaultProxyRuleOption>> serverNameMap) {
        getInstance().addServerNameProxyOptionsMap(serverNameMap);
    }

    /**
     * The singleton is itself the single-option map, so it is returned directly.
     */
    public static Map<String, DefaultProxyRuleOption> serverNameContextMap() {
        return getInstance();
    }

    public static void withServerNameContextMap(Map<String, DefaultProxyRuleOption> serverNameContextMap) {
        getInstance().addServerNameContextProxyOptionsMap(serverNameContextMap);
    }

    /**
     * The first call loads the holder class. The JVM runs that class's initialization once and
     * thread-safely, so the instance is created lazily without explicit locking.
     */
    public static SingletonProxyRuleMapping getInstance(){
        return SingletonHttpProxyMappingHolder.INSTANCE;
    }

    private static class SingletonHttpProxyMappingHolder{

        private static final SingletonProxyRuleMapping INSTANCE = new SingletonProxyRuleMapping();
    }
}
