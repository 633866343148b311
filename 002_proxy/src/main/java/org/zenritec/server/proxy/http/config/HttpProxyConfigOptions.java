/*
 * Extends the base proxy configuration with the HTTP parts: CORS, file and protocol settings, the
 * upstream list and lookup map, and the rule mapping for each host. The default methods are
 * lookups by name over those maps.
 */
package org.zenritec.server.proxy.http.config;

import java.util.List;
import java.util.Map;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.ProxyHostOption;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyUpstreamOption;

public interface HttpProxyConfigOptions extends ProxyConfigOptions {

    HttpCorsOption getCors();

    HttpHtmlOption getHtml();

    HttpProtocolOptions getProtocol();

    List<? extends ProxyUpstreamOption> getProxyUpstreams();

    List<? extends ProxyHostOption> getProxyHosts();

    Map<String, ? extends ProxyUpstreamOption> getUpstreamOptionsMap();

    /**
     * Outer keys are server host names and inner keys are location paths, as HttpProxyConfigReader
     * fills it.
     */
    Map<String, Map<String, ? extends ProxyRuleOption>> getProxyRulesMapping();

    void addProxyUpstreams(ProxyUpstreamOption proxyUpstream);

    default ProxyUpstreamOption getUpstreamOptions(String proxyName) {
        return getUpstreamOptionsMap().get(proxyName);
    }

    default Map<String, ? extends ProxyRuleOption> getProxyRules(String proxyName) {
        return getProxyRulesMapping().get(proxyName);
    }

    /**
     * Copies the values of getProxyRules into a list. An unregistered host name makes that lookup
     * yield null, so callers must pass a known host.
     */
    default List<ProxyRuleOption> getProxyRulesList(String proxyName) {
        return CollUtil.list(getProxyRules(proxyName).values());
    }
}
