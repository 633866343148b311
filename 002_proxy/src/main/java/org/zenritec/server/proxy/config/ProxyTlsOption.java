/*
 * Mutable TLS settings for the proxy: an enabled flag, paths to the certificate and private key
 * files, and the key's password, each with its key constant.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyTlsOption extends Serializable {

    String TLS_OPTIONS_KEY = "tls";

    String ENABLED_OPTION = "enabled";

    String CERTIFICATE_FILE_OPTION = "certificateFile";

    String PRIVATE_KEY_FILE_OPTION = "privateKeyFile";

    String PRIVATE_KEY_PASSWORD_OPTION = "privateKeyPassword";

    short getId();

    /**
     * A byte widens to the short that getId returns, so every id that setId accepts can be read
     * back unchanged.
     */
    void setId(byte id);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    String getCertificateFile();

    void setCertificateFile(String certificateFile);

    String getPrivateKeyFile();

    void setPrivateKeyFile(String privateKeyFile);

    String getPrivateKeyPassword();

    void setPrivateKeyPassword(String privateKeyPassword);

}
