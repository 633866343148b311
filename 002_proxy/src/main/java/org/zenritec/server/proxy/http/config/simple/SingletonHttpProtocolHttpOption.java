/*
 * Shared HTTP option that reuses the default implementation and overrides only its id, returning
 * Short.MIN_VALUE (-32768); it is reached through getInstance.
 */
package org.zenritec.server.proxy.http.config.simple;

public class SingletonHttpProtocolHttpOption extends DefaultHttpProtocolHttpOption {

    private static final long serialVersionUID = -2584292268289287489L;

    @Override
    public short getId() {
        return Short.MIN_VALUE;
    }

    private SingletonHttpProtocolHttpOption() {

    }

    public static SingletonHttpProtocolHttpOption getInstance() {
        return SingletonHttpProtocolHttpOptionsHolder.INSTANCE;
    }

    /**
     * Loaded on the first getInstance call, which creates the instance lazily.
     */
    private static class SingletonHttpProtocolHttpOptionsHolder {

        public static final SingletonHttpProtocolHttpOption INSTANCE = new SingletonHttpProtocolHttpOption();
    }
}
