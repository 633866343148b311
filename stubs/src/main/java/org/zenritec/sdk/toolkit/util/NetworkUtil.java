/* Stand-in for the maker's base library: host and address helpers. */
package org.zenritec.sdk.toolkit.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.zenritec.sdk.toolkit.model.network.HostAndPort;

/**
 * Network helpers.
 */
public final class NetworkUtil {

    private static final String LOCALHOST_IP = "127.0.0.1";

    private NetworkUtil() {
    }

    /**
     * Parses "host:port" at the last colon. Gives null when there is no colon, the host is empty
     * or the port is not a number from 0 to 65535.
     */
    public static HostAndPort parseHostAndPort(String hostAndPort) {
        if (hostAndPort == null) {
            return null;
        }
        String text = hostAndPort.trim();
        int colon = text.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        String host = text.substring(0, colon).trim();
        if (host.isEmpty()) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(text.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (port < 0 || port > 65535) {
            return null;
        }
        return new HostAndPort(host, port);
    }

    /**
     * The address of the local host, or 127.0.0.1 when it cannot be found.
     */
    public static String getLocalHostIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return LOCALHOST_IP;
        }
    }
}
