/* Stand-in for the maker's base library: how a Netty server shuts down. */
package org.zenritec.netty.core.config;

import java.io.Serializable;

/**
 * Shutdown settings of a Netty server and its event loop groups.
 */
public class NettyServerMasteryInfo implements Serializable {

    private static final long serialVersionUID = -1742983505874315822L;

    private boolean gracefulShutdown = true;

    private int shutdownAwaitSeconds = 10;

    private long eventShutdownQuietPeriodSeconds = 0;

    private long eventShutdownTimeoutSeconds = 2;

    private int eventShutdownAwaitSeconds = 10;

    public boolean isGracefulShutdown() {
        return gracefulShutdown;
    }

    public int getShutdownAwaitSeconds() {
        return shutdownAwaitSeconds;
    }

    public long getEventShutdownQuietPeriodSeconds() {
        return eventShutdownQuietPeriodSeconds;
    }

    public long getEventShutdownTimeoutSeconds() {
        return eventShutdownTimeoutSeconds;
    }

    public int getEventShutdownAwaitSeconds() {
        return eventShutdownAwaitSeconds;
    }
}
