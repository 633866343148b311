/*
 * Reads TLS settings (enabled flag, certificate file, private key file and key password) from the
 * TLS map of the protocol options. It applies them to one shared TLS option built on the
 * proxy-level TLS option class. Each key is applied only when its value is non-empty, so absent
 * keys keep the current value. Static helpers expose the values and run init against the shared
 * protocol options.
 */
package org.zenritec.server.proxy.http.config.simple;

import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.config.simple.SingletonProxyTlsOption;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;
import org.zenritec.server.proxy.http.config.HttpProtocolTlsOption;

@Deprecated
public class SingletonHttpProtocolTlsOption extends SingletonProxyTlsOption implements HttpProtocolTlsOption {

    private static final long serialVersionUID = 682140568004531419L;

    @Override
    public SingletonHttpProtocolTlsOption initTls(HttpProtocolOptions httpProtocolOptions) {
        // Any value other than a case-insensitive "true" gives false, so for example "yes" or "1"
        // disable TLS; a missing or empty value leaves the flag unchanged.
        String enabled = httpProtocolOptions.getTlsMap().get("enabled");
        if (StrUtil.isNotEmpty(enabled)) {
            try {
                setEnabled(Boolean.parseBoolean(enabled));
            } catch (Exception ex) {
                log.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String certificateFile = httpProtocolOptions.getTlsMap().get("certificateFile");
        if (StrUtil.isNotEmpty(certificateFile)) {
            setCertificateFile(certificateFile);
        }
        String privateKeyFile = httpProtocolOptions.getTlsMap().get("privateKeyFile");
        if (StrUtil.isNotEmpty(privateKeyFile)) {
            setPrivateKeyFile(privateKeyFile);
        }
        String privateKeyPassword = httpProtocolOptions.getTlsMap().get("privateKeyPassword");
        if (StrUtil.isNotEmpty(privateKeyPassword)) {
            setPrivateKeyPassword(privateKeyPassword);
        }
        return this;
    }

    public static boolean tlsEnabled() {
        return getInstance().isEnabled();
    }

    public static String certificateFile() {
        return getInstance().getCertificateFile();
    }

    public static String privateKeyFile() {
        return getInstance().getPrivateKeyFile();
    }

    public static String privateKeyPassword() {
        return getInstance().getPrivateKeyPassword();
    }

    /**
     * Must be called on its own, because SingletonHttpProtocolOptions.initProtocol does not
     * initialise TLS.
     */
    public static void init() {
        getInstance().initTls(SingletonHttpProtocolOptions.getInstance());
    }

    private SingletonHttpProtocolTlsOption() {
    }

    public static SingletonHttpProtocolTlsOption getInstance() {
        return SingletonHttpProtocolTlsConfigOptionsHolder.INSTANCE;
    }

    private static class SingletonHttpProtocolTlsConfigOptionsHolder {

        private static final SingletonHttpProtocolTlsOption INSTANCE = new SingletonHttpProtocolTlsOption();
    }
}
