/*
 * Turns a proxy rule into a socket address to connect to. A rule whose proxy value names a
 * configured upstream has that upstream's comma-separated hosts tried in order, and the first one
 * that parses and resolves wins. If none do, the rule's own value is parsed as host:port, and a
 * value naming no upstream is parsed that way directly. Any remaining failure ends in
 * UnknownHostException carrying the rule's proxy and rewrite text.
 */
package org.zenritec.server.proxy;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.zenritec.sdk.toolkit.model.network.HostAndPort;
import org.zenritec.sdk.toolkit.util.NetworkUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyUpstreamOption;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.simple.SingletonHttpConfigOptions;

public class DefaultHostResolver implements HostResolver {

    /**
     * Consulted on each rule resolution to map the rule's proxy name to its upstream option.
     */
    private HttpProxyConfigOptions httpProxyConfigOptions;

    @Deprecated
    public DefaultHostResolver() {
        this(SingletonHttpConfigOptions.getInstance());
    }

    public DefaultHostResolver(HttpProxyConfigOptions httpProxyConfigOptions) {
        this.httpProxyConfigOptions = httpProxyConfigOptions;
    }

    /**
     * Marked final so subclasses cannot change the per-host step that the upstream loop and the
     * fallbacks below call.
     */
    @Override
    public final InetSocketAddress resolve(String hostname, int port) throws UnknownHostException {
        return HostResolver.super.resolve(hostname, port);
    }

    @Override
    public InetSocketAddress resolve(ProxyRuleOption proxy) throws UnknownHostException {
        if (proxy != null) {
            String proxyValue = proxy.getProxy();
            if (StrUtil.isNotEmpty(proxyValue)) {
                // A null result means the value is not an upstream name and is treated as a
                // literal host:port in the else branch.
                ProxyUpstreamOption upstreamOption = httpProxyConfigOptions.getUpstreamOptions(proxyValue);
                if (upstreamOption != null) {
                    List<String> hosts = StrUtil.split(upstreamOption.getHosts(), ',');
                    // Use the first upstream host that parses and resolves.
                    for (String host : hosts) {
                        proxyValue = host;
                        // Parse or resolve errors for a single host are swallowed so the next host
                        // gets its turn. For hosts "a:80,b:81", if "a:80" cannot be resolved,
                        // "b:81" is tried.
                        try {
                            HostAndPort hostAndPort = NetworkUtil.parseHostAndPort(proxyValue);
                            if (hostAndPort == null) {
                                continue;
                            }
                            return resolve(hostAndPort.getHost(), hostAndPort.getPort());
                        } catch (Exception ignored) {
                        }
                    }
                    // The loop overwrote proxyValue, so the rule's original value is restored
                    // before the last attempt.
                    proxyValue = proxy.getProxy();
                    try {
                        HostAndPort hostAndPort = NetworkUtil.parseHostAndPort(proxyValue);
                        // A null parse result skips the return and falls through to the final
                        // throw.
                        if (hostAndPort != null) {
                            return resolve(hostAndPort.getHost(), hostAndPort.getPort());
                        }
                    } catch (Exception e) {
                        throw new UnknownHostException(proxy.getProxy() + proxy.getRewrite());
                    }
                } else {
                    try {
                        HostAndPort hostAndPort = NetworkUtil.parseHostAndPort(proxyValue);
                        if (hostAndPort != null) {
                            return resolve(hostAndPort.getHost(), hostAndPort.getPort());
                        }
                    } catch (Exception e) {
                        throw new UnknownHostException(proxy.getProxy() + proxy.getRewrite());
                    }
                }
            }
        }
        // A null rule gives an exception with a null message, and an empty proxy value also ends
        // here.
        throw new UnknownHostException(proxy == null ? null : proxy.getProxy() + proxy.getRewrite());
    }

    public static DefaultHostResolver getInstance() {
        return DefaultHostResolverHolder.INSTANCE;
    }

    private static class DefaultHostResolverHolder {
        /**
         * Built on first call to getInstance through the holder idiom, using the deprecated
         * constructor bound to SingletonHttpConfigOptions.
         */
        private static DefaultHostResolver INSTANCE = new DefaultHostResolver();
    }

}
