/*
 * Mutable holder for the global traffic throttle: an on/off switch, read and write limits in bytes
 * per second, a check interval and a maximum traffic delay. The adaptor copies every value from
 * the Netty handler's global throttle settings.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyThrottleOption extends Serializable {

    String GLOBAL_THROTTLE_OPTIONS_KEY = "globalThrottle";

    String ENABLED_OPTION = "enabled";

    String READ_THROTTLE_BYTES_PER_SECOND_OPTION = "readThrottleBytesPerSecond";

    String WRITE_THROTTLE_BYTES_PER_SECOND_OPTION = "writeThrottleBytesPerSecond";

    String THROTTLE_CHECK_INTERVAL_MILLS_OPTION = "throttleCheckIntervalMills";

    String MAX_TRAFFIC_DELAY_SECONDS_OPTION = "maxTrafficDelaySeconds";

    /**
     * A short, taken from the adaptor's throttle counter.
     */
    short getId();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    long getReadThrottleBytesPerSecond();

    void setReadThrottleBytesPerSecond(long readThrottleBytesPerSecond);

    long getWriteThrottleBytesPerSecond();

    void setWriteThrottleBytesPerSecond(long writeThrottleBytesPerSecond);

    long getThrottleCheckIntervalMills();

    void setThrottleCheckIntervalMills(long throttleCheckIntervalMills);

    long getMaxTrafficDelaySeconds();

    void setMaxTrafficDelaySeconds(long maxTrafficDelaySeconds);

}
