/*
 * Holds HTTP protocol settings for the proxy: initial line length, header size and chunk size
 * limits, header validation, initial buffer size, allowDuplicateContentLengths and viaProxyAlias.
 * Fields start with fixed defaults. initHttp then overrides each one found in the http map of an
 * HttpProtocolOptions; DefaultHttpProtocolOptions.initProtocol is where it gets called. Values are
 * parsed one key at a time, so a bad value for one key does not stop the rest.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.http.config.HttpProtocolHttpOption;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

public class DefaultHttpProtocolHttpOption implements HttpProtocolHttpOption {

    private static final long serialVersionUID = -1739955911505827726L;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultHttpProtocolHttpOption.class);

    /**
     * The no-argument constructor sets -32767; id is part of equals and hashCode.
     */
    private short id;

    private int maxInitialLineLength = 8192;


    private int maxHeaderSize = 16384;

    private int maxChunkSize = 16384;


    private boolean validateHeaders = true;


    private int initialBufferSize = 128;


    private boolean allowDuplicateContentLengths = false;


    /**
     * Null by default; initHttp sets it only from a value StrUtil.isNotEmpty accepts.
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
     * Reads string values from getHttpMap() by key names equal to the field names. A map with none
     * of them leaves every field at its current value, and a null http map makes the first get
     * throw NullPointerException. Returns this so the result can be chained.
     */
    @Override
    public DefaultHttpProtocolHttpOption initHttp(HttpProtocolOptions httpProtocolOptions) {
        String maxInitialLineLength = httpProtocolOptions.getHttpMap().get("maxInitialLineLength");
        // Values StrUtil.isNotEmpty rejects are skipped, keeping the earlier value, which is 8192
        // unless set before.
        if (StrUtil.isNotEmpty(maxInitialLineLength)) {
            // Integer.parseInt rejects non-digits and values beyond int range. "9999999999" throws
            // NumberFormatException, which is logged, and the limit stays as it was; " 8192" with
            // a leading space also fails.
            try {
                setMaxInitialLineLength(Integer.parseInt(maxInitialLineLength));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String maxHeaderSize = httpProtocolOptions.getHttpMap().get("maxHeaderSize");
        if (StrUtil.isNotEmpty(maxHeaderSize)) {
            // Same parse rule as above; on failure maxHeaderSize stays at its earlier value, 16384
            // unless set before.
            try {
                setMaxHeaderSize(Integer.parseInt(maxHeaderSize));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String maxChunkSize = httpProtocolOptions.getHttpMap().get("maxChunkSize");
        if (StrUtil.isNotEmpty(maxChunkSize)) {
            try {
                setMaxChunkSize(Integer.parseInt(maxChunkSize));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String validateHeaders = httpProtocolOptions.getHttpMap().get("validateHeaders");
        if (StrUtil.isNotEmpty(validateHeaders)) {
            // Boolean.parseBoolean never throws: only "true" in any letter case gives true, so
            // "yes" or "1" turns validation off.
            try {
                setValidateHeaders(Boolean.parseBoolean(validateHeaders));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String initialBufferSize = httpProtocolOptions.getHttpMap().get("initialBufferSize");
        if (StrUtil.isNotEmpty(initialBufferSize)) {
            // Same integer rule; for example "256" replaces the default 128 with 256, while "abc"
            // is logged and leaves 128.
            try {
                setInitialBufferSize(Integer.parseInt(initialBufferSize));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String allowDuplicateContentLengths = httpProtocolOptions.getHttpMap().get("allowDuplicateContentLengths");
        if (StrUtil.isNotEmpty(allowDuplicateContentLengths)) {
            // Same boolean rule: anything but a case-insensitive "true" stores false, so "TRUE"
            // allows duplicates and "on" does not.
            try {
                setAllowDuplicateContentLengths(Boolean.parseBoolean(allowDuplicateContentLengths));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String viaProxyAlias = httpProtocolOptions.getHttpMap().get("viaProxyAlias");
        if (StrUtil.isNotEmpty(viaProxyAlias)) {
            try {
                // The alias is stored as read, with no trimming or parsing.
                setViaProxyAlias(viaProxyAlias);
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Covers all eight fields, matching equals.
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
        // Because getClass() is compared, subclass instances never equal this class.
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
