/*
 * Holds the global read and write byte rates, the check interval and the maximum delay as plain
 * mutable fields behind the ProxyThrottleOption getters and setters. Two instances are equal only
 * when they are the same class and every field matches, id included, so two built by the
 * no-argument constructor and left unchanged are equal. DefaultProxyConfigOptions creates one of
 * these with the no-argument constructor as its default global throttle part.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyThrottleOption;

/**
 * Global traffic shaping settings. They start disabled with no rate limit (0), a check interval of
 * 1000 milliseconds and a maximum traffic delay of 15 seconds.
 */
public class DefaultGlobalProxyThrottleOption implements ProxyThrottleOption {

    private static final long serialVersionUID = 7416358270318451520L;

    /**
     * Fixed at construction with no setter, so the short constructor is the only way to give an
     * option another id.
     */
    private short id;

    private boolean enabled = false;

    /**
     * Bytes per second, stored as given with no check, so a negative value passes through
     * unchanged.
     */
    private long readThrottleBytesPerSecond = 0;

    private long writeThrottleBytesPerSecond = 0;

    /**
     * The default of 1000 milliseconds is one second; the setter stores any value, zero or
     * negative included.
     */
    private long throttleCheckIntervalMills = 1000;

    /**
     * Seconds, unlike the interval above, so the default of 15 equals 15000 in the interval's
     * unit.
     */
    private long maxTrafficDelaySeconds = 15;

    public DefaultGlobalProxyThrottleOption() {
        // With no id given, the instance takes -32767, one above Short.MIN_VALUE.
        this((short) -32767);
    }

    public DefaultGlobalProxyThrottleOption(short id) {
        super();
        this.id = id;
    }

    @Override
    public short getId() {
        return id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public long getReadThrottleBytesPerSecond() {
        return readThrottleBytesPerSecond;
    }

    @Override
    public void setReadThrottleBytesPerSecond(long readThrottleBytesPerSecond) {
        this.readThrottleBytesPerSecond = readThrottleBytesPerSecond;
    }

    @Override
    public long getWriteThrottleBytesPerSecond() {
        return writeThrottleBytesPerSecond;
    }

    @Override
    public void setWriteThrottleBytesPerSecond(long writeThrottleBytesPerSecond) {
        this.writeThrottleBytesPerSecond = writeThrottleBytesPerSecond;
    }

    @Override
    public long getThrottleCheckIntervalMills() {
        return throttleCheckIntervalMills;
    }

    @Override
    public void setThrottleCheckIntervalMills(long throttleCheckIntervalMills) {
        this.throttleCheckIntervalMills = throttleCheckIntervalMills;
    }

    @Override
    public long getMaxTrafficDelaySeconds() {
        return maxTrafficDelaySeconds;
    }

    @Override
    public void setMaxTrafficDelaySeconds(long maxTrafficDelaySeconds) {
        this.maxTrafficDelaySeconds = maxTrafficDelaySeconds;
    }

    @Override
    public int hashCode() {
        // Every field takes part, including id; keep this in step with equals.
        return Objects.hash(enabled, id, maxTrafficDelaySeconds, readThrottleBytesPerSecond,
            throttleCheckIntervalMills, writeThrottleBytesPerSecond);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof, so a subclass instance never equals one of this class
        // even when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultGlobalProxyThrottleOption other = (DefaultGlobalProxyThrottleOption) obj;
        // All six fields are primitives compared with ==, so no null handling is needed here.
        return enabled == other.enabled && id == other.id && maxTrafficDelaySeconds == other.maxTrafficDelaySeconds
            && readThrottleBytesPerSecond == other.readThrottleBytesPerSecond
            && throttleCheckIntervalMills == other.throttleCheckIntervalMills
            && writeThrottleBytesPerSecond == other.writeThrottleBytesPerSecond;
    }

    @Override
    public String toString() {
        // Every field appears by name, so two options that are not equal always differ somewhere
        // in this text.
        return "DefaultGlobalProxyThrottleOption [id=" + id + ", enabled=" + enabled + ", readThrottleBytesPerSecond=" +
            readThrottleBytesPerSecond + ", writeThrottleBytesPerSecond=" + writeThrottleBytesPerSecond +
            ", throttleCheckIntervalMills=" + throttleCheckIntervalMills + ", maxTrafficDelaySeconds=" +
            maxTrafficDelaySeconds + "]";
    }

}
