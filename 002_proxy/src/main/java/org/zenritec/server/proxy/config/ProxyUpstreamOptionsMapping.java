package org.zenritec.server.proxy.config;

import java.util.Map;

import org.zenritec.commons.model.configuration.MapConfigurator;

/**
 * Upstream options keyed by name, backed by the MapConfigurator map.
 */
public interface ProxyUpstreamOptionsMapping<V extends ProxyUpstreamOption> extends MapConfigurator<V> {

    byte getId();

    /**
     * 添加上游服务
     *
     * @param name
     *            上游服务名称
     * @param upstreamOptions
     *            上游选项
     * @return 映射
     */
    ProxyUpstreamOptionsMapping<V> addUpstreamOptions(String name, V upstreamOptions);

    /**
     * 批量添加上游服务
     *
     * @param namedUpstreamOptions
     *            上游服务集合
     * @return 映射
     */
    ProxyUpstreamOptionsMapping<V> addUpstreamOptionsMap(Map<String, V> namedUpstreamOptions);

    /**
     * 获取上游服务
     *
     * @param proxyName
     *            上游服务名称
     * @return 上游服务
     */
    default V getUpstreamOptions(String proxyName) { return this.getProperty(proxyName);}

    /**
     * 获取上游服务
     *
     * @return 上游服务集合 <名称，配置>
     */
    Map<String, V> getAllProxyUpstreamOptions();

}
