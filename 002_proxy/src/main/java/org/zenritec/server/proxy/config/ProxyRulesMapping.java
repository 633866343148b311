package org.zenritec.server.proxy.config;

import java.util.List;
import java.util.Map;

import org.zenritec.commons.model.configuration.MapConfigurator;

/**
 * Holds proxy rules per server name in two shapes: a single option per name (the "Context"
 * methods) and a list of options per name.
 */
public interface ProxyRulesMapping<V extends ProxyRuleOption> extends MapConfigurator<V> {


    /**
     * 添加反向代理服务提供商
     *
     * @param serverName
     *            服务提供商名称
     * @param options
     *            代理选项
     * @return 映射
     */
    ProxyRulesMapping<V> addServerNameContextProxyOptions(String serverName, V options);

    /**
     * 批量添加反向代理服务提供商
     *
     * @param serverNameProxyOptions
     *            代理选项集合
     * @return 映射
     */
    ProxyRulesMapping<V> addServerNameContextProxyOptionsMap(Map<String, V> serverNameProxyOptions);

    /**
     * 获取反向代理
     *
     * @param proxyName
     *            代理名称
     * @return 代理选项
     */
    default V getServerNameContextProxyOptions(String proxyName) { return this.getProperty(proxyName); }

    /**
     * 获取反向代理
     *
     * @return 代理选项集合<服务提供商名称-代理选项>
     */
    default Map<String, V> getAllServerNameContextProxyOptions() { return this; }

    /**
     * 添加反向代理服务提供商
     *
     * @param serverName
     *            服务提供商名称
     * @param options
     *            代理选项
     * @return 映射
     */
    ProxyRulesMapping<V> addServerNameProxyOptions(String serverName, List<V> options);

    /**
     * 批量添加反向代理服务提供商
     *
     * @param serverNameProxyOptions
     *            代理选项集合
     * @return 映射
     */
    ProxyRulesMapping<V> addServerNameProxyOptionsMap(Map<String, List<V>> serverNameProxyOptions);

    /**
     * 获取反向代理
     *
     * @param serverName
     *            代理名称
     * @return 代理选项
     */
    List<V> getServerNameProxyOptions(String serverName);

    /**
     * 获取反向代理
     *
     * @return 代理选项集合 <服务提供商名称，代理选项>
     */
    Map<String, List<V>> getAllServerNameProxyOptions();

    /**
     * 获取代理
     *
     * @return key=服务商名称， value=上下文选项
     */
    Map<String, List<ProxyRuleOption >> getAllServerNameProxy();


}
