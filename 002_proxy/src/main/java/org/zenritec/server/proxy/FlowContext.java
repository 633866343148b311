package org.zenritec.server.proxy;

import java.net.InetSocketAddress;

/**
 * What the trackers know of the flow a request belongs to.
 */
public class FlowContext {

    private final InetSocketAddress clientAddress;

    public FlowContext(InetSocketAddress clientAddress) {
        this.clientAddress = clientAddress;
    }

    public InetSocketAddress getClientAddress() {
        return clientAddress;
    }
}
