/*
 * Holds the HTTP/2 switch of a protocol option under a byte id and fills it from the http20 map of
 * HttpProtocolOptions. initHttp20 changes the instance in place and returns it, so it can be
 * chained after construction. equals, hashCode and toString all cover both id and enabled, so two
 * options differ as soon as either field differs.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.http.config.HttpProtocolHttp20Option;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

/**
 * HTTP/2 settings. HTTP/2 starts disabled.
 */
public class DefaultHttpProtocolHttp20Option implements HttpProtocolHttp20Option {

    private static final long serialVersionUID = -4392046377911357095L;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultHttpProtocolHttp20Option.class);

    /**
     * Fixed at construction, since no setter is given.
     */
    private byte id;

    private boolean enabled = false;

    public DefaultHttpProtocolHttp20Option() {
        // With no id given, the instance takes -127, one above Byte.MIN_VALUE.
        this((byte) -127);
    }

    public DefaultHttpProtocolHttp20Option(byte id) {
        this.id = id;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only the "enabled" key is read, and a missing or empty value keeps the current setting.
     * Boolean.parseBoolean never throws, so any text other than "true" (case ignored) disables
     * HTTP/2.
     */
    @Override
    public DefaultHttpProtocolHttp20Option initHttp20(HttpProtocolOptions httpProtocolOptions) {
        // A null map would throw NullPointerException here, outside the try.
        String enabled = httpProtocolOptions.getHttp20Map().get("enabled");
        if (StrUtil.isNotEmpty(enabled)) {
            try {
                // For example "TRUE" enables HTTP/2, while "yes" or "1" disables it.
                setEnabled(Boolean.parseBoolean(enabled));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equal objects at equal hash
        // codes.
        return Objects.hash(enabled, id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultHttpProtocolHttp20Option other = (DefaultHttpProtocolHttp20Option) obj;
        return enabled == other.enabled && id == other.id;
    }

    @Override
    public String toString() {
        return "DefaultHttpProtocolHttp20Option [id=" + id + ", enabled=" + enabled + "]";
    }

}
