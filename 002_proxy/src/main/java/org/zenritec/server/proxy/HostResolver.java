package org.zenritec.server.proxy;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.zenritec.server.proxy.config.ProxyRuleOption;

/**
 * Turns a host and port, or a proxy rule, into the socket address of the upstream server.
 */
public interface HostResolver {

    /**
     * Looks the host name up; an unknown name throws UnknownHostException.
     */
    default InetSocketAddress resolve(String host, int port) throws UnknownHostException {
        return new InetSocketAddress(InetAddress.getByName(host), port);
    }

    InetSocketAddress resolve(ProxyRuleOption proxy) throws UnknownHostException;
}
