/*
 * Registers the HTTP proxy's configuration and request filters for one application group. The main
 * server configuration file is read first through HttpProxyConfigReader, using the general and
 * HTTP option objects passed in. Then nine request filters are handed to HttpFilterHelper in a
 * fixed order: IP white and black lists, a scanner check, URL white list, user-agent, URL,
 * argument, cookie and POST black lists. Each filter is wrapped with its own list-file names,
 * which are resolved against the group.
 */
package org.zenritec.server.proxy.http;

import org.zenritec.core.application.AppContext;
import org.zenritec.server.proxy.config.DefaultProxyConfig;
import org.zenritec.server.proxy.config.ProxyConfig;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.ProxyConfigRepository;
import org.zenritec.server.proxy.config.ProxyInit;
import org.zenritec.server.proxy.config.simple.SingletonProxyConfigOptions;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.HttpProxyConfigReader;
import org.zenritec.server.proxy.http.config.simple.SingletonHttpConfigOptions;
import org.zenritec.server.proxy.http.model.HttpProxyEntity;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpArgsBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpCookieBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpIpBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpIpWhiteRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpPostBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpScannerRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpUaBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpUrlBlackRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.request.HttpUrlWhiteRequestFilter;

public class HttpProxyInit extends ProxyInit{
    /**
     * Uses the group from the application context and the singleton option instances, so it only
     * suits a process holding one proxy configuration.
     */
    @Deprecated
    public static void init(){
        init(AppContext.getInstance().getAppGroup(), SingletonProxyConfigOptions.getInstance(), SingletonHttpConfigOptions.getInstance());
    }

    /**
     * The main configuration is read before any filter is registered. Each filter entity gets a
     * distinct integer, rising by two from 4 to 22 in the order of registration.
     */
    public static void init(String group,ProxyConfigOptions proxyConfigOptions, HttpProxyConfigOptions httpProxyConfigOptions){
        //proxy_server.json非常重要 解析也在这里进行
        getProxyConfigRepository().readConfig(new HttpProxyConfigReader(proxyConfigOptions,httpProxyConfigOptions), new DefaultProxyConfig(group,"proxy_server.json"));

        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpIpWhiteRequestFilter(), 4,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_ip_white.txt")}));
        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpIpBlackRequestFilter(), 6,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_ip_black.txt")}));
        // The scanner filter is given an empty config array, so no list file is loaded for it.
        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpScannerRequestFilter(), 10,
                new ProxyConfig[]{}));

        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpUrlWhiteRequestFilter(), 12,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_url_white.txt")}));
        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpUaBlackRequestFilter(), 14,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_ua_black.txt")}));

        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpUrlBlackRequestFilter(), 16,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_url_black.txt")}));
        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpArgsBlackRequestFilter(), 18,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_args_black.txt")}));
        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpCookieBlackRequestFilter(), 20,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_cookie_black.txt")}));
        // This is the only filter given two files: one list of POST rules and one list of file
        // rules, both under the same group.
        HttpFilterHelper.addFilter(new HttpProxyEntity(new HttpPostBlackRequestFilter(), 22,
                new ProxyConfig[]{new DefaultProxyConfig(group, "proxy_post_black.txt"),
                        new DefaultProxyConfig(group, "proxy_file_black.txt")}));
    }

    /**
     * The repository that ProxyInit holds, for HttpFilterHelper to load the filters' files through.
     */
    static ProxyConfigRepository proxyConfigRepository() {
        return getProxyConfigRepository();
    }
}
