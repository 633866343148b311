/* Stand-in for the maker's base library: a host with its port. */
package org.zenritec.sdk.toolkit.model.network;

/**
 * A host name or address with a port.
 */
public class HostAndPort {

    private final String host;

    private final int port;

    public HostAndPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
