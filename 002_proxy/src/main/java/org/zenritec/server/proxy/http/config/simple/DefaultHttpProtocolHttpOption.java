package org.zenritec.server.proxy.http.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.http.config.HttpProtocolHttpOption;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

/**
 * HTTP protocol settings. The defaults are an initial line of 8192, a header size of 16384, a
 * chunk size of 16384 and an initial buffer of 128. Header validation is on and duplicate content
 * lengths are off.
 */
public class DefaultHttpProtocolHttpOption implements HttpProtocolHttpOption {

    private static final long serialVersionUID = -1739955911505827726L;

    private short id;

    private int maxInitialLineLength = 8192;


    private int maxHeaderSize = 16384;

    private int maxChunkSize = 16384;


    private boolean validateHeaders = true;


    private int initialBufferSize = 128;


    private boolean allowDuplicateContentLengths = false;


    /**
     * This is null by default. equals and hashCode handle null through Objects.
     */
    private String viaProxyAlias;


    public DefaultHttpProtocolHttpOption() {
        this((short) -32767);
    }

    public DefaultHttpProtocolHttpOption(short id) {
        this.id = id;
    }

    @Override
    public short getId() {
        return id;
    }

    /**
     * The setters do not check ranges. Any int, including zero or a negative value, is stored as
     * given.
     */
    public void setId(short id) {
        this.id = id;
    }

    @Override
    public int getMaxInitialLineLength() {
        return maxInitialLineLength;
    }

    public void setMaxInitialLineLength(int maxInitialLineLength) {
        this.maxInitialLineLength = maxInitialLineLength;
    }

    @Override
    public int getMaxHeaderSize() {
        return maxHeaderSize;
    }

    public void setMaxHeaderSize(int maxHeaderSize) {
        this.maxHeaderSize = maxHeaderSize;
    }

    @Override
    public int getMaxChunkSize() {
        return maxChunkSize;
    }

    public void setMaxChunkSize(int maxChunkSize) {
        this.maxChunkSize = maxChunkSize;
    }

    @Override
    public boolean isValidateHeaders() {
        return validateHeaders;
    }

    public void setValidateHeaders(boolean validateHeaders) {
        this.validateHeaders = validateHeaders;
    }

    @Override
    public int getInitialBufferSize() {
        return initialBufferSize;
    }

    public void setInitialBufferSize(int initialBufferSize) {
        this.initialBufferSize = initialBufferSize;
    }

    @Override
    public boolean isAllowDuplicateContentLengths() {
        return allowDuplicateContentLengths;
    }

    public void setAllowDuplicateContentLengths(boolean allowDuplicateContentLengths) {
        this.allowDuplicateContentLengths = allowDuplicateContentLengths;
    }

    @Override
    public String getViaProxyAlias() {
        return viaProxyAlias;
    }

    public void setViaProxyAlias(String viaProxyAlias) {
        this.viaProxyAlias = viaProxyAlias;
    }

    /**
     * Ignores the passed options and returns this unchanged. The values here come only from the
     * field defaults and the setters.
     */
    @Override
    public DefaultHttpProtocolHttpOption initHttp(HttpProtocolOptions httpProtocolOptions) {
        return this;
    }

    /**
     * id is hashed and compared along with the limits, so equal limits under different ids are not
     * equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(allowDuplicateContentLengths, id, initialBufferSize, maxChunkSize, maxHeaderSize, maxInitialLineLength, validateHeaders,
                            viaProxyAlias);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultHttpProtocolHttpOption other = (DefaultHttpProtocolHttpOption) obj;
        return allowDuplicateContentLengths == other.allowDuplicateContentLengths && id == other.id
                   && initialBufferSize == other.initialBufferSize && maxChunkSize == other.maxChunkSize
                   && maxHeaderSize == other.maxHeaderSize && maxInitialLineLength == other.maxInitialLineLength
                   && validateHeaders == other.validateHeaders && Objects.equals(viaProxyAlias, other.viaProxyAlias);
    }


    @Override
    public String toString() {
        return "DefaultHttpProtocolHttpOption [id=" + id + ", maxInitialLineLength=" + maxInitialLineLength + ", maxHeaderSize=" + maxHeaderSize
                   + ", maxChunkSize=" + maxChunkSize + ", validateHeaders=" + validateHeaders + ", initialBufferSize=" + initialBufferSize
                   + ", allowDuplicateContentLengths=" + allowDuplicateContentLengths + ", viaProxyAlias=" + viaProxyAlias + "]";
    }

}
