package org.zenritec.server.proxy.http.config.simple;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

public class SingletonHttpProtocolHttp20Option extends DefaultHttpProtocolHttp20Option {

    private static final long serialVersionUID = 7773153964942191767L;

    private static final Logger LOG = LoggerFactory.getLogger(SingletonHttpProtocolHttp20Option.class);

    @Override
    public byte getId() {
        return (byte) 0x80;
    }

    /**
     * Only the "enabled" key is read, and a missing or empty value keeps the current setting.
     * Boolean.parseBoolean never throws, so any text other than "true" (case ignored) disables
     * HTTP/2.
     */
    @Override
    public SingletonHttpProtocolHttp20Option initHttp20(HttpProtocolOptions httpProtocolOptions) {
        String enabled = httpProtocolOptions.getHttp20Map().get("enabled");
        if (StrUtil.isNotEmpty(enabled)) {
            try {
                setEnabled(Boolean.parseBoolean(enabled));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        return this;
    }

    public static boolean http20Enabled() {
        return getInstance().isEnabled();
    }

    /**
     * Reads the shared SingletonHttpProtocolOptions, so its HTTP/2 map must be set before this
     * call.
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
