/*
 * Holds mutable TLS settings: an enabled flag that defaults to false, plus certificate file,
 * private key file and key password strings that all default to null. A short id is assigned only
 * through a constructor. Each setter stores its value without any check. equals and hashCode cover
 * the same five fields, so two instances with identical settings and the same id are equal.
 */
package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.server.proxy.config.ProxyTlsOption;

public class DefaultProxyTlsOption implements ProxyTlsOption {

    private static final long serialVersionUID = -8888195455366296359L;
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Assigned only by a constructor.
     */
    private short id;
    private boolean enabled = false;
    private String certificateFile = null;
    private String privateKeyFile = null;
    private String privateKeyPassword = null;

    public DefaultProxyTlsOption() {
        // Every no-arg instance gets the same fixed id, so two of them stay equal until a setting
        // differs.
        this((short) -32767);
    }

    public DefaultProxyTlsOption(short id) {
        super();
        this.id = id;
    }

    @Override
    public short getId() {
        return id;
    }

    @Override
    public void setId(byte id) {

    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getCertificateFile() {
        return certificateFile;
    }

    @Override
    public void setCertificateFile(String certificateFile) {
        // Stored as given; null and empty strings are accepted.
        this.certificateFile = certificateFile;
    }

    @Override
    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    @Override
    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    @Override
    public String getPrivateKeyPassword() {
        return privateKeyPassword;
    }

    @Override
    public void setPrivateKeyPassword(String privateKeyPassword) {
        this.privateKeyPassword = privateKeyPassword;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so the unset default strings hash without error.
        return Objects.hash(certificateFile, enabled, id, privateKeyFile, privateKeyPassword);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Checked before getClass, which would otherwise throw on null.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyTlsOption other = (DefaultProxyTlsOption) obj;
        // Objects.equals treats two null strings as equal, so two fresh default instances with the
        // same id compare equal.
        return Objects.equals(certificateFile, other.certificateFile) && enabled == other.enabled && id == other.id
            && Objects.equals(privateKeyFile, other.privateKeyFile) && Objects.equals(privateKeyPassword,
            other.privateKeyPassword);
    }

    @Override
    public String toString() {
        return "DefaultProxyTlsOption [id=" + id + ", enabled=" + enabled + ", certificateFile=" + certificateFile +
            ", privateKeyFile=" + privateKeyFile + ", privateKeyPassword=" + privateKeyPassword + "]";
    }

}
