package org.zenritec.server.proxy;

import java.net.UnknownHostException;
import java.util.List;

import org.zenritec.core.naming.NamingClient;
import org.zenritec.sdk.toolkit.model.network.HostAndPort;
import org.zenritec.sdk.toolkit.util.NetworkUtil;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

public abstract class HostResolverFactory {

    /**
     * Always returns the shared default resolver, backed by the singleton config.
     */
    public static HostResolver get() {
        return DefaultHostResolver.getInstance();
    }

    /**
     * Looks a rule's upstream name up in the naming service first and tries its instances in
     * order; a name the service does not know falls back to the configured upstreams.
     */
    public static HostResolver get(HttpProxyConfigOptions httpProxyConfigOptions, NamingClient namingClient) {
        DefaultHostResolver defaultHostResolver = new DefaultHostResolver(httpProxyConfigOptions);
        return proxy -> {
            List<String> instances = null == proxy ? null : namingClient.getInstances(proxy.getProxy());
            if (null != instances) {
                for (String instance : instances) {
                    HostAndPort hostAndPort = NetworkUtil.parseHostAndPort(instance);
                    if (hostAndPort == null) {
                        continue;
                    }
                    try {
                        return defaultHostResolver.resolve(hostAndPort.getHost(), hostAndPort.getPort());
                    } catch (UnknownHostException ignored) {
                    }
                }
            }
            return defaultHostResolver.resolve(proxy);
        };
    }

}
