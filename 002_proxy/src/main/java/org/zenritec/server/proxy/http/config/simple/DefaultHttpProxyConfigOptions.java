/*
 * Holds the settings of one HTTP proxy server, keyed by a byte id, on top of the shared proxy
 * options of its parent. Upstream and host lists are not stored here; they are read and written
 * through a NettyServerProxySettings instance, so replacing that instance with setProxy changes
 * what every upstream and host accessor sees. A nested rule mapping is created empty and only
 * handed out. equals, hashCode and toString cover cors, html, id, protocol, hosts and upstreams
 * plus the parent state, but not the rule mapping. The main method loads one configuration from
 * JSON, Properties and YAML resources and prints whether the results compare equal.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.zenritec.commons.util.PropertiesUtil;
import org.zenritec.commons.util.serialize.JsonUtil;
import org.zenritec.commons.util.serialize.YamlUtil;
import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.io.IOStreamUtil;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyUpstreamOption;
import org.zenritec.server.proxy.config.adaptor.NettyServerProxySettings;
import org.zenritec.server.proxy.config.simple.DefaultGlobalProxyThrottleOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyConfigOptions;
import org.zenritec.server.proxy.config.simple.DefaultProxyHandlersOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyHostOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyThreadPoolOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyTlsOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyUpstreamOption;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

/**
 * 默认Http公共配置项
 */
public class DefaultHttpProxyConfigOptions extends DefaultProxyConfigOptions implements HttpProxyConfigOptions {
    private static final long serialVersionUID = 2135294509694084738L;

    private byte id; // ServerId

    private DefaultHttpCorsOption cors; // Cors配置
    private DefaultHttpHtmlOption html; // Html请求配置
    private DefaultHttpProtocolOptions protocol; // 协议配置项
    /**
     * Backs getProxyUpstreams, getProxyHosts and getUpstreamOptionsMap; a fresh instance is made
     * in the constructor so those accessors work before any setter runs.
     */
    private NettyServerProxySettings proxy;
    /**
     * Outer key to inner key to rule; this class only creates it as a concurrent map and returns
     * it, and it is left out of equals, hashCode and toString.
     */
    private Map<String, Map<String, ? extends ProxyRuleOption>> proxyRulesMapping;

    /**
     * Defaults the id to -127, one above Byte.MIN_VALUE (-128), which the singleton HTTP options
     * report as their fixed id.
     */
    public DefaultHttpProxyConfigOptions() {
        this((byte) -127);
    }

    public DefaultHttpProxyConfigOptions(byte id) {
        this.id = id;
        this.proxy = new NettyServerProxySettings();
        this.proxyRulesMapping = CollUtil.concurrentMap();
    }

    @Override
    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    @Override
    public DefaultHttpCorsOption getCors() {
        return cors;
    }

    public void setCors(DefaultHttpCorsOption cors) {
        this.cors = cors;
    }

    @Override
    public DefaultHttpHtmlOption getHtml() {
        return html;
    }

    public void setHtml(DefaultHttpHtmlOption html) {
        this.html = html;
    }

    @Override
    public DefaultHttpProtocolOptions getProtocol() {
        return protocol;
    }

    public void setProtocol(DefaultHttpProtocolOptions protocol) {
        this.protocol = protocol;
    }

    /**
     * Reads through to the proxy settings, so the list is whatever that object holds at call time,
     * including after setProxy swaps it.
     */
    @Override
    public List<DefaultProxyUpstreamOption> getProxyUpstreams() {
        return proxy.getProxyUpstreams();
    }

    public void setProxyUpstreams(List<DefaultProxyUpstreamOption> proxyUpstreams) {
        proxy.setProxyUpstreams(proxyUpstreams);
    }

    @Override
    public List<DefaultProxyHostOption> getProxyHosts() {
        return proxy.getProxyHosts();
    }

    public void setProxyHosts(List<DefaultProxyHostOption> proxyHosts) {
        proxy.setProxyHosts(proxyHosts);
    }

    /**
     * The map comes from the proxy settings' getUpstreams, the same map in which addProxyUpstreams
     * records upstreams by name.
     */
    @Override
    public Map<String, DefaultProxyUpstreamOption> getUpstreamOptionsMap() {
        return proxy.getUpstreams();
    }

    @Override
    public Map<String, Map<String, ? extends ProxyRuleOption>> getProxyRulesMapping() {
        return proxyRulesMapping;
    }

    public NettyServerProxySettings getProxy() {
        return proxy;
    }

    /**
     * Replacing the settings object also replaces the upstreams and hosts seen by the delegating
     * accessors above; entries added through the previous object no longer show.
     */
    public void setProxy(NettyServerProxySettings proxy) {
        this.proxy = proxy;
    }

    /**
     * This and the following setter overrides pass their argument to the parent unchanged and add
     * no checks or side effects here.
     */
    @Override
    public void setTransportProtocol(TransportProtocol transportProtocol) {
        super.setTransportProtocol(transportProtocol);
    }

    @Override
    public void setServerPort(int serverPort) {
        super.setServerPort(serverPort);
    }

    @Override
    public void setTransparent(boolean transparent) {
        super.setTransparent(transparent);
    }

    @Override
    public void setTcpBackLog(int tcpBackLog) {
        super.setTcpBackLog(tcpBackLog);
    }

    @Override
    public void setUdpBackLog(int udpBackLog) {
        super.setUdpBackLog(udpBackLog);
    }

    @Override
    public void setIdleTimeout(int idleTimeout) {
        super.setIdleTimeout(idleTimeout);
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        super.setConnectTimeout(connectTimeout);
    }

    @Override
    public void setAllowLocalOnly(boolean allowLocalOnly) {
        super.setAllowLocalOnly(allowLocalOnly);
    }

    @Override
    public void setThreadPool(DefaultProxyThreadPoolOption threadPoolOptions) {
        super.setThreadPool(threadPoolOptions);
    }

    @Override
    public void setTls(DefaultProxyTlsOption tlsOptions) {
        super.setTls(tlsOptions);
    }

    @Override
    public void setGlobalThrottle(DefaultGlobalProxyThrottleOption globalThrottleOptions) {
        super.setGlobalThrottle(globalThrottleOptions);
    }

    @Override
    public void setHandlers(DefaultProxyHandlersOption handlersOptions) {
        super.setHandlers(handlersOptions);
    }

    /**
     * Stores a copy built with DefaultProxyUpstreamOption's copy constructor, not the caller's
     * object; null is ignored. The copy is appended to the list and put in the map under its name,
     * so adding two upstreams named a leaves two list entries but one map entry, the later one.
     * Both collections come from the proxy settings and must accept additions.
     */
    @Override
    public void addProxyUpstreams(ProxyUpstreamOption proxyUpstream) {
        if (null == proxyUpstream) {
            return;
        }

        DefaultProxyUpstreamOption upstreamCopy = new DefaultProxyUpstreamOption(proxyUpstream);

        this.getProxyUpstreams().add(upstreamCopy);
        this.getUpstreamOptionsMap().put(upstreamCopy.getName(), upstreamCopy);
    }

    /**
     * Computed as 31 * parentHash + Objects.hash of the same fields equals compares, so objects
     * that are equal hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(cors, html, id, protocol, getProxyHosts(), getProxyUpstreams());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Parent state must match first; the exact-class check that follows keeps subclasses from
        // comparing equal to this type.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultHttpProxyConfigOptions other = (DefaultHttpProxyConfigOptions) obj;
        // Hosts and upstreams are compared through the getters, so the comparison looks at the
        // lists inside each object's proxy settings.
        return Objects.equals(cors, other.cors) && Objects.equals(html, other.html) && id == other.id
                && Objects.equals(protocol, other.protocol) && Objects.equals(getProxyHosts(), other.getProxyHosts())
                && Objects.equals(getProxyUpstreams(), other.getProxyUpstreams());
    }

    @Override
    public String toString() {
        return "DefaultHttpProxyConfigOptions [id=" + id + ", cors=" + cors + ", html=" + html + ", protocol="
                + protocol + ", proxyUpstreams=" + getProxyUpstreams() + ", proxyHosts=" + getProxyHosts() + "]";
    }

    /**
     * Round-trip check against three classpath resources that prints each parsed form rather than
     * asserting anything.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("=============================JSON start=================================");
        String content = IOStreamUtil.readText(DefaultHttpProxyConfigOptions.class.getClassLoader()
                .getResourceAsStream("META-INF/proxy/proxy_server.json"));
        System.out.println(content);
        System.out.println("==============================================================");
        // Parsing into a raw HashMap first shows the plain shape of the JSON before it is bound to
        // this class.
        Map settingsMap = JsonUtil.toObject(content, HashMap.class);
        System.out.println(settingsMap);
        System.out.println("==============================================================");
        DefaultHttpProxyConfigOptions settings = JsonUtil.toObject(content, DefaultHttpProxyConfigOptions.class);
        System.out.println(settings);
        System.out.println("=============================JSON end=================================\n");

        System.out.println("=============================Properties start=================================");
        Properties p = new Properties();
        try (InputStream in = DefaultHttpProxyConfigOptions.class.getClassLoader()
                .getResourceAsStream("META-INF/proxy/proxy_server.Properties")) {
            p.load(in);
        }
        // Properties are flat keys, so they are turned into a map, serialized to JSON and then
        // bound like the JSON resource, letting both paths share the JSON binding.
        settingsMap = PropertiesUtil.properties2Map(p);
        System.out.println(settingsMap);
        System.out.println("==============================================================");
        content = JsonUtil.object2json(settingsMap);
        System.out.println(content);
        System.out.println("==============================================================");
        DefaultHttpProxyConfigOptions settings2 = JsonUtil.toObject(content, DefaultHttpProxyConfigOptions.class);
        System.out.println(settings2);
        // Prints true only when the Properties-derived options match the JSON ones on every field
        // equals compares.
        System.out.println(settings.equals(settings2));
        System.out.println("=============================Properties end=================================\n");

        System.out.println("=============================YAML start=================================");
        // The YAML resource is bound directly to this class and compared against the JSON result
        // in the same way.
        DefaultHttpProxyConfigOptions settings3 = YamlUtil.yaml2Object(
                DefaultHttpProxyConfigOptions.class.getClassLoader()
                        .getResourceAsStream("META-INF/proxy/proxy_server.yml"),
                DefaultHttpProxyConfigOptions.class);
        System.out.println(settings3);
        System.out.println(settings.equals(settings3));
        System.out.println("=============================YAML start=================================\n");
    }
}
