/* Stand-in for the maker's base library: throttle and idle handler settings. */
package org.zenritec.netty.core.config;

import java.io.Serializable;

/**
 * Settings of the global traffic throttle and the idle handler. Rates are bytes per second;
 * 0 means no limit.
 */
public class NettyHandlerInfo implements Serializable {

    private static final long serialVersionUID = 2651793740587613310L;

    private boolean enableGlobalThrottle = false;

    private long globalThrottleReadBps = 0;

    private long globalThrottleWriteBps = 0;

    private long globalThrottleCheckIntervalMills = 1000;

    private long globalThrottleMaxDelaySeconds = 15;

    private boolean enableIdle = false;

    private int idleReaderTimeSeconds = 60;

    private int idleWriterTimeSeconds = 60;

    public boolean isEnableGlobalThrottle() {
        return enableGlobalThrottle;
    }

    public long getGlobalThrottleReadBps() {
        return globalThrottleReadBps;
    }

    public long getGlobalThrottleWriteBps() {
        return globalThrottleWriteBps;
    }

    public long getGlobalThrottleCheckIntervalMills() {
        return globalThrottleCheckIntervalMills;
    }

    public long getGlobalThrottleMaxDelaySeconds() {
        return globalThrottleMaxDelaySeconds;
    }

    public boolean isEnableIdle() {
        return enableIdle;
    }

    public int getIdleReaderTimeSeconds() {
        return idleReaderTimeSeconds;
    }

    public int getIdleWriterTimeSeconds() {
        return idleWriterTimeSeconds;
    }
}
