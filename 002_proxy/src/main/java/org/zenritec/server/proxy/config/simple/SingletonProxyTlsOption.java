package org.zenritec.server.proxy.config.simple;

/**
 * Process-wide TLS settings. The constructor is protected so that a subclass can be the one
 * instance its own holder creates.
 */
public class SingletonProxyTlsOption extends DefaultProxyTlsOption {

    private static final long serialVersionUID = -2297437532187713493L;

    @Override
    public short getId() {
        // Short.MIN_VALUE marks the singleton.
        return Short.MIN_VALUE;
    }

    protected SingletonProxyTlsOption() {
    }

    public static SingletonProxyTlsOption getInstance() {
        return SingletonProxyTlsOptionHolder.INSTANCE;
    }

    private static class SingletonProxyTlsOptionHolder {

        private static final SingletonProxyTlsOption INSTANCE = new SingletonProxyTlsOption();
    }
}
