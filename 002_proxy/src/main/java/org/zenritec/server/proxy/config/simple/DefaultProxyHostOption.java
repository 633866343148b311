/*
 * Holds one server host name and its list of locations. The location list is shared by reference
 * in both directions, while getProxyLocations hands out a fresh list over the same location
 * objects. Equality and hashing compare id, host name and the location list element by element.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.List;
import java.util.Objects;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyHostOption;
import org.zenritec.server.proxy.config.ProxyLocationOption;

/**
 * A virtual host with its locations. The location list starts empty and is kept as set.
 */
public class DefaultProxyHostOption implements ProxyHostOption {

    private static final long serialVersionUID = 2874516349870932211L;

    /**
     * Starts at 0; no constructor sets it, only setId.
     */
    private int id;

    private String serverHost;

    private List<DefaultProxyLocationOption> locations = CollUtil.list();

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /**
     * Returns the live list.
     */
    public List<DefaultProxyLocationOption> getLocations() {
        return locations;
    }

    public void setLocations(List<DefaultProxyLocationOption> locations) {
        this.locations = locations;
    }

    /**
     * A List<DefaultProxyLocationOption> cannot be returned as a List<ProxyLocationOption>, so this
     * gives a new list holding the same location objects.
     */
    @Override
    public List<ProxyLocationOption> getProxyLocations() {
        // Adding to or removing from the returned list leaves this host unchanged, but changes
        // made to a location inside it reach this host too.
        return CollUtil.list(locations);
    }

    @Override
    public int hashCode() {
        // The list's hashCode runs over each location, so changing a location after this host is
        // put into a hash set changes its hash.
        return Objects.hash(id, locations, serverHost);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyHostOption other = (DefaultProxyHostOption) obj;
        return id == other.id && Objects.equals(locations, other.locations) && Objects.equals(serverHost, other.serverHost);
    }

    @Override
    public String toString() {
        return "DefaultProxyHostOption [id=" + id + ", serverHost=" + serverHost + ", locations=" + locations + "]";
    }

}
