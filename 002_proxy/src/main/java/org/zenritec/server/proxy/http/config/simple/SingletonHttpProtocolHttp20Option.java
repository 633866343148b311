/*
 * Shared HTTP/2 option built on the default implementation, with static shortcuts that read its
 * enabled flag and initialise it from the shared protocol options singleton.
 */
package org.zenritec.server.proxy.http.config.simple;

public class SingletonHttpProtocolHttp20Option extends DefaultHttpProtocolHttp20Option {

    private static final long serialVersionUID = 7773153964942191767L;

    @Override
    public byte getId() {
        return Byte.MIN_VALUE;
    }

    public static boolean http20Enabled() {
        return getInstance().isEnabled();
    }

    /**
     * SingletonHttpProtocolOptions.init runs this same initHttp20 call through initProtocol, so
     * calling both runs it twice.
     */
    public static void init() {
        getInstance().initHttp20(SingletonHttpProtocolOptions.getInstance());
    }

    private SingletonHttpProtocolHttp20Option() {

    }

    public static SingletonHttpProtocolHttp20Option getInstance() {
        return SingletonHttpProtocolHttp20OptionsHolder.INSTANCE;
    }

    private static class SingletonHttpProtocolHttp20OptionsHolder {

        public static final SingletonHttpProtocolHttp20Option INSTANCE = new SingletonHttpProtocolHttp20Option();
    }
}
