/*
 * Supplies one shared HTTP connection option with no fields of its own. Its init step returns
 * itself without reading the options it is given, and its id is the lowest byte value, -128.
 */
package org.zenritec.server.proxy.http.config.simple;

import org.zenritec.server.proxy.http.config.HttpProtocolConnectionOption;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

public class SingletonHttpProtocolConnectionOption implements HttpProtocolConnectionOption {

    private static final long serialVersionUID = 6818592475211182600L;

    /**
     * Private, so callers reach the object through getInstance.
     */
    private SingletonHttpProtocolConnectionOption() {
    }

    @Override
    public byte getId() {
        return Byte.MIN_VALUE;
    }

    @Override
    public SingletonHttpProtocolConnectionOption initConnection(HttpProtocolOptions httpProtocolOptions) {
        return this;
    }

    public static SingletonHttpProtocolConnectionOption getInstance() {
        return SingletonHttpProtocolConnectionOptionsHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is created
     * lazily and then shared.
     */
    private static class SingletonHttpProtocolConnectionOptionsHolder {

        private static SingletonHttpProtocolConnectionOption INSTANCE = new SingletonHttpProtocolConnectionOption();
    }
}
