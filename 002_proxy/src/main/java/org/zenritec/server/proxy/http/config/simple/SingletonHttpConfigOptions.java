/*
 * Keeps one process-wide set of HTTP proxy options, created lazily through a holder class and
 * reached through static helpers as well as instance methods. The constructor wires in the CORS,
 * HTML and protocol singletons, so loading this instance also loads those. Setting the upstream
 * list rebuilds a name-to-upstream map, setting the host list fills a host-to-path-to-rule
 * mapping, and addProxyUpstreams keeps the list and both name maps in step. Most fields are
 * volatile so a replacement made on one thread is seen by readers on others.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyUpstreamOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyHostOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyLocationOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyUpstreamOption;
import org.zenritec.server.proxy.config.simple.SingletonProxyConfigOptions;
import org.zenritec.server.proxy.http.config.HttpCorsOption;
import org.zenritec.server.proxy.http.config.HttpHtmlOption;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

public class SingletonHttpConfigOptions extends SingletonProxyConfigOptions implements HttpProxyConfigOptions {
    private static final long serialVersionUID = 8498670301133665631L;

    private volatile HttpCorsOption corsOptions;
    private volatile HttpHtmlOption htmlOptions;
    private volatile HttpProtocolOptions protocolOptions;
    private volatile List<DefaultProxyUpstreamOption> proxyUpstreams;
    private volatile List<DefaultProxyHostOption> proxyHosts;
    private volatile Map<String, DefaultProxyUpstreamOption> upstreamOptionsMap;
    /**
     * Name-keyed upstreams written only by addProxyUpstreams; setProxyUpstreams does not touch it.
     */
    private Map<String, DefaultProxyUpstreamOption> upstreamMapping;
    /**
     * Server host to (location path to rule), filled by setProxyHosts.
     */
    private Map<String, Map<String, ? extends ProxyRuleOption>> proxyRulesMapping;

    private SingletonHttpConfigOptions() {
        this.corsOptions = SingletonHttpCorsOption.getInstance();
        this.htmlOptions = SingletonHttpHtmlOption.getInstance();
        this.protocolOptions = SingletonHttpProtocolOptions.getInstance();
        this.upstreamOptionsMap = CollUtil.linkedHashMap();
        this.upstreamMapping = CollUtil.concurrentMap();
        this.proxyRulesMapping = CollUtil.concurrentMap();
    }

    /**
     * Fixed at Byte.MIN_VALUE (-128), so it cannot be changed and differs from the -127 default of
     * DefaultHttpProxyConfigOptions.
     */
    @Override
    public byte getId() {
        return Byte.MIN_VALUE;
    }

    @Override
    public HttpCorsOption getCors() {
        return this.corsOptions;
    }

    @Override
    public HttpHtmlOption getHtml() {
        return this.htmlOptions;
    }

    @Override
    public HttpProtocolOptions getProtocol() {
        return this.protocolOptions;
    }

    @Override
    public Map<String, ? extends ProxyUpstreamOption> getUpstreamOptionsMap() {
        return this.upstreamOptionsMap;
    }

    @Override
    public Map<String, Map<String, ? extends ProxyRuleOption>> getProxyRulesMapping() {
        return proxyRulesMapping;
    }


    /**
     * Returns this so the three setters can be chained.
     */
    public SingletonHttpConfigOptions setCors(HttpCorsOption corsOptions) {
        this.corsOptions = corsOptions;
        return this;
    }

    public SingletonHttpConfigOptions setHtml(HttpHtmlOption htmlOptions) {
        this.htmlOptions = htmlOptions;
        return this;
    }

    public SingletonHttpConfigOptions setProtocol(HttpProtocolOptions protocolOptions) {
        this.protocolOptions = protocolOptions;
        return this;
    }

    @Override
    public List<DefaultProxyUpstreamOption> getProxyUpstreams() {
        return proxyUpstreams;
    }

    /**
     * A non-empty list replaces upstreamOptionsMap with a new map keyed by name; on duplicate
     * names the merge keeps the first, so [a#1, a#2, b] gives {a: a#1, b: b}. A null or empty list
     * leaves the previous map in place. The list is stored as given.
     */
    public void setProxyUpstreams(List<DefaultProxyUpstreamOption> proxyUpstreams) {
        this.proxyUpstreams = proxyUpstreams;
        if (CollUtil.isNotEmptyColl(this.proxyUpstreams)) {
            this.upstreamOptionsMap = this.proxyUpstreams.stream().collect(Collectors.toMap(DefaultProxyUpstreamOption::getName, Function.identity(),  (v1, v2) -> v1));
        }
    }

    @Override
    public List<DefaultProxyHostOption> getProxyHosts() {
        return proxyHosts;
    }

    /**
     * For each host, builds a path-to-rule map from its locations, where a later location with the
     * same path overwrites an earlier one, then puts it under the host's serverHost, replacing any
     * map already stored for that host. A null or empty list is stored but changes no mapping.
     */
    public void setProxyHosts(List<DefaultProxyHostOption> proxyHosts) {
        this.proxyHosts = proxyHosts;
        if (CollUtil.isNotEmptyColl(this.proxyHosts)) {
            for (DefaultProxyHostOption proxyHost : this.proxyHosts) {
                String serverHost = proxyHost.getServerHost();
                Map<String, ProxyRuleOption> ruleMap = CollUtil.concurrentMap();
                for (DefaultProxyLocationOption proxyLocation : proxyHost.getLocations()) {
                    ruleMap.put(proxyLocation.getPath(), proxyLocation.getRule());
                }
                proxyRulesMapping.put(serverHost, ruleMap);
            }
        }
    }

    /**
     * Appends a copy rather than the caller's object and records it by name in both maps; null is
     * ignored. The upstream list must already have been set to a list that accepts additions.
     */
    @Override
    public void addProxyUpstreams(ProxyUpstreamOption proxyUpstream) {
        if (null == proxyUpstream) {
            return;
        }

        DefaultProxyUpstreamOption upstreamCopy = new DefaultProxyUpstreamOption(proxyUpstream);

        this.proxyUpstreams.add(upstreamCopy);
        this.upstreamOptionsMap.put(upstreamCopy.getName(), upstreamCopy);
        this.upstreamMapping.put(upstreamCopy.getName(), upstreamCopy);
    }

    public static Map<String, ? extends ProxyUpstreamOption> upstreamMap() {
        return SingletonHttpConfigOptions.getInstance().getUpstreamOptionsMap();
    }

    /**
     * Rebuilds each given upstream as a new DefaultProxyUpstreamOption carrying only id, hosts and
     * name, then installs the list on the singleton, which also rebuilds the name map. A null or
     * empty input returns without changing anything.
     */
    public static void withUpstreamList(List<? extends ProxyUpstreamOption> upstreamOptionsList) {
        List<DefaultProxyUpstreamOption> proxyUpstreams;

        if (CollUtil.isEmptyColl(upstreamOptionsList)) {
            return;
        }

        proxyUpstreams = upstreamOptionsList.stream().map(proxyUpstream -> {
            DefaultProxyUpstreamOption upstream = new DefaultProxyUpstreamOption();
            upstream.setId(proxyUpstream.getId());
            upstream.setHosts(proxyUpstream.getHosts());
            upstream.setName(proxyUpstream.getName());
            return upstream;
        }).collect(Collectors.toList());

        SingletonHttpConfigOptions.getInstance().setProxyUpstreams(proxyUpstreams);
    }

    /**
     * Returns the same map as upstreamMap, not the upstreamMapping field.
     */
    public static Map<String, ? extends ProxyUpstreamOption> upstreamMapping() {
        return upstreamMap();
    }

    /**
     * Unlike withUpstreamList, installs the given list object itself without rebuilding its
     * entries.
     */
    public static void withUpstreamMapping(List<DefaultProxyUpstreamOption> proxyUpstreams) {
        SingletonHttpConfigOptions.getInstance().setProxyUpstreams(proxyUpstreams);
    }

    public static SingletonHttpConfigOptions getInstance() {
        return SingletonHttpConfigOptionsHolder.INSTANCE;
    }

    /**
     * The holder is initialized, and the instance built, on the first getInstance call; the JVM
     * runs class initialization once and thread-safely.
     */
    private static class SingletonHttpConfigOptionsHolder {
        private static final SingletonHttpConfigOptions INSTANCE = new SingletonHttpConfigOptions();
    }
}
