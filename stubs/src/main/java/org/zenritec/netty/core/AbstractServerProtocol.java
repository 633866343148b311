/* Stand-in for the maker's base library: the base of a protocol served on a port. */
package org.zenritec.netty.core;

import org.zenritec.netty.api.ProtocolHandler;

/**
 * A protocol served on a port, with its auto-flush settings. Without them auto-flush is off;
 * giving only the idle time turns it on.
 */
public abstract class AbstractServerProtocol implements ProtocolHandler {

    private final int serverPort;

    private final int autoFlushIdleMills;

    private final boolean enableAutoFlush;

    public AbstractServerProtocol(int serverPort) {
        this(serverPort, 0, false);
    }

    public AbstractServerProtocol(int serverPort, int autoFlushIdleMills) {
        this(serverPort, autoFlushIdleMills, true);
    }

    public AbstractServerProtocol(int serverPort, int autoFlushIdleMills, boolean enableAutoFlush) {
        this.serverPort = serverPort;
        this.autoFlushIdleMills = autoFlushIdleMills;
        this.enableAutoFlush = enableAutoFlush;
    }
}
