package org.zenritec.server.proxy.http.config.simple;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.http.config.HttpProtocolOptions;

public class SingletonHttpProtocolHttpOption extends DefaultHttpProtocolHttpOption {

    private static final long serialVersionUID = -2584292268289287489L;

    private static final Logger LOG = LoggerFactory.getLogger(SingletonHttpProtocolHttpOption.class);

    @Override
    public short getId() {
        return (short) 0x8000;
    }

    /**
     * Each key is applied on its own. A missing or empty value keeps the current setting, and a
     * value that fails to parse is logged and skipped, so one bad entry does not stop the rest.
     */
    @Override
    public SingletonHttpProtocolHttpOption initHttp(HttpProtocolOptions httpProtocolOptions) {
        String maxInitialLineLength = httpProtocolOptions.getHttpMap().get("maxInitialLineLength");
        if (StrUtil.isNotEmpty(maxInitialLineLength)) {
            try {
                // Integer.parseInt throws on non-numeric or out-of-range text. "4096" is applied,
                // while "4k" or "3000000000" is logged and ignored.
                setMaxInitialLineLength(Integer.parseInt(maxInitialLineLength));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String maxHeaderSize = httpProtocolOptions.getHttpMap().get("maxHeaderSize");
        if (StrUtil.isNotEmpty(maxHeaderSize)) {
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
            try {
                // parseBoolean does not throw: "TRUE" gives true and "yes" gives false.
                setValidateHeaders(Boolean.parseBoolean(validateHeaders));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String initialBufferSize = httpProtocolOptions.getHttpMap().get("initialBufferSize");
        if (StrUtil.isNotEmpty(initialBufferSize)) {
            try {
                setInitialBufferSize(Integer.parseInt(initialBufferSize));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        String allowDuplicateContentLengths = httpProtocolOptions.getHttpMap().get("allowDuplicateContentLengths");
        if (StrUtil.isNotEmpty(allowDuplicateContentLengths)) {
            try {
                setAllowDuplicateContentLengths(Boolean.parseBoolean(allowDuplicateContentLengths));
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        // Stored as given, with no trimming or parsing.
        String viaProxyAlias = httpProtocolOptions.getHttpMap().get("viaProxyAlias");
        if (StrUtil.isNotEmpty(viaProxyAlias)) {
            try {
                setViaProxyAlias(viaProxyAlias);
            } catch (Exception ex) {
                LOG.error("{}", ExceptionUtil.stackTrace(ex));
            }
        }
        return this;
    }

    private SingletonHttpProtocolHttpOption() {

    }

    public static SingletonHttpProtocolHttpOption getInstance() {
        return SingletonHttpProtocolHttpOptionsptionsHolder.INSTANCE;
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class SingletonHttpProtocolHttpOptionsptionsHolder {

        public static final SingletonHttpProtocolHttpOption INSTANCE = new SingletonHttpProtocolHttpOption();
    }
}
