/*
 * Offers one shared DefaultProxyOptionsMapping through static accessors, created by the nested
 * holder class on the first getInstance call. The static helpers read or merge into that one
 * instance's two stores. getId is fixed, so this instance reports -128 whatever setId stored.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.List;
import java.util.Map;

import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyOptionsMapping;

public class SingletonProxyOptionsMapping extends DefaultProxyOptionsMapping {

    private static final long serialVersionUID = -5310191664999043490L;

    private SingletonProxyOptionsMapping() {

    }

    @Override
    public byte getId() {
        // Byte.MIN_VALUE is -128. setId still writes the inherited field, but this override never
        // reads it.
        return Byte.MIN_VALUE;
    }

    public static Map<String, List<ProxyRuleOption>> serverNameMap() {
        return getInstance().getAllServerNameProxyOptions();
    }

    public static void withServerNameMap(Map<String, List<ProxyRuleOption>> serverNameMap) {
        getInstance().addServerNameProxyOptionsMap(serverNameMap);
    }

    public static Map<String, ProxyRuleOption> serverNameContextMap() {
        return getInstance();
    }

    public static void withServerNameContextMap(Map<String, ProxyRuleOption> serverNameContextMap) {
        getInstance().addServerNameContextProxyOptionsMap(serverNameContextMap);
    }

    public static SingletonProxyOptionsMapping getInstance(){
        return SingletonHttpProxyMappingHolder.INSTANCE;
    }

    private static class SingletonHttpProxyMappingHolder{

        private static final SingletonProxyOptionsMapping INSTANCE = new SingletonProxyOptionsMapping();
    }
}
