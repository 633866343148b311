/* Stand-in for the maker's base library: TLS settings of a Netty server. */
package org.zenritec.netty.core.config;

import java.io.Serializable;

/**
 * TLS settings; off by default, with no certificate or key files.
 */
public class NettyServerTlsInfo implements Serializable {

    private static final long serialVersionUID = 4452416587240934413L;

    private boolean enabled = false;

    private String certificateFile;

    private String privateKeyFile;

    private String privateKeyPassword;

    public boolean isEnabled() {
        return enabled;
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public String getPrivateKeyPassword() {
        return privateKeyPassword;
    }
}
