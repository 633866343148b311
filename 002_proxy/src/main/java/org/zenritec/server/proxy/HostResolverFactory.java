package org.zenritec.server.proxy;

public abstract class HostResolverFactory {

    /**
     * Always returns the shared default resolver, backed by the singleton config.
     */
    public static HostResolver get() {
        HostResolver resolver = DefaultHostResolver.getInstance();
        return resolver;
    }

}
