package org.zenritec.server.proxy.config.simple;

/**
 * Process-wide proxy options. The constructor is protected so that a subclass can be the one
 * instance its own holder creates.
 */
public class SingletonProxyConfigOptions extends DefaultProxyConfigOptions {

    private static final long serialVersionUID = 4213702716843326610L;

    @Override
    public byte getId() {
        // Byte.MIN_VALUE marks the singleton.
        return Byte.MIN_VALUE;
    }

    protected SingletonProxyConfigOptions() {
    }

    public static SingletonProxyConfigOptions getInstance() {
        return SingletonProxyConfigOptionsHolder.INSTANCE;
    }

    private static class SingletonProxyConfigOptionsHolder {

        private static final SingletonProxyConfigOptions INSTANCE = new SingletonProxyConfigOptions();
    }
}
