/*
 * Holds whether an idle handler is on and how long reading and writing may each stay idle, as
 * plain mutable fields behind the ProxyHandlersOption getters and setters. Equality and hashing
 * cover all four fields, id included.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyHandlersOption;

/**
 * Idle handler settings. They start with the idle handler off and 60 seconds for both reader and
 * writer idle times.
 */
public class DefaultProxyHandlersOption implements ProxyHandlersOption {

    private static final long serialVersionUID = -3149612547862251846L;

    /**
     * Fixed at construction with no setter.
     */
    private short id;

    private boolean idleEnabled = false;

    /**
     * Seconds, stored as given with no check, so zero or a negative value passes through
     * unchanged.
     */
    private int idleReaderTimeSeconds = 60;

    /**
     * Kept apart from the reader time, so the two can differ, for example 30 seconds for reads and
     * 60 for writes.
     */
    private int idleWriterTimeSeconds = 60;

    public DefaultProxyHandlersOption() {
        // With no id given, the instance takes -32767, one above Short.MIN_VALUE.
        this((short) -32767);
    }

    public DefaultProxyHandlersOption(short id) {
        super();
        this.id = id;
    }

    @Override
    public short getId() {
        return id;
    }

    @Override
    public boolean isIdleEnabled() {
        return idleEnabled;
    }

    @Override
    public void setIdleEnabled(boolean idleEnabled) {
        this.idleEnabled = idleEnabled;
    }

    @Override
    public int getIdleReaderTimeSeconds() {
        return idleReaderTimeSeconds;
    }

    @Override
    public void setIdleReaderTimeSeconds(int idleReaderTimeSeconds) {
        this.idleReaderTimeSeconds = idleReaderTimeSeconds;
    }

    @Override
    public int getIdleWriterTimeSeconds() {
        return idleWriterTimeSeconds;
    }

    @Override
    public void setIdleWriterTimeSeconds(int idleWriterTimeSeconds) {
        this.idleWriterTimeSeconds = idleWriterTimeSeconds;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so two equal options always hash alike.
        return Objects.hash(id, idleEnabled, idleReaderTimeSeconds, idleWriterTimeSeconds);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals one of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyHandlersOption other = (DefaultProxyHandlersOption) obj;
        return id == other.id && idleEnabled == other.idleEnabled
            && idleReaderTimeSeconds == other.idleReaderTimeSeconds
            && idleWriterTimeSeconds == other.idleWriterTimeSeconds;
    }

    @Override
    public String toString() {
        return "DefaultProxyHandlersOption [id=" + id + ", idleEnabled=" + idleEnabled + ", idleReaderTimeSeconds=" +
            idleReaderTimeSeconds + ", idleWriterTimeSeconds=" + idleWriterTimeSeconds + "]";
    }

}
