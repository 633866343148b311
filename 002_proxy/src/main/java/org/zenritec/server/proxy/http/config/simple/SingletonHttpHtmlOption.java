/*
 * Provides the single process-wide HTML option instance, with static shortcuts for its media-type
 * map and cache time that forward to the inherited getters and setters. The instance is created
 * lazily through a holder class on first access.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.nio.http.common.HttpMediaType;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;

public class SingletonHttpHtmlOption extends DefaultHttpHtmlOption {
    private static final long serialVersionUID = 1965155272749982695L;

    private static final Logger LOG = LoggerFactory.getLogger(SingletonHttpHtmlOption.class);

    private SingletonHttpHtmlOption() {
    }

    /**
     * Returns Short.MIN_VALUE (-32768); the HTML option's id is a short, unlike the byte ids of
     * the CORS and config singletons.
     */
    @Override
    public short getId() {
        return Short.MIN_VALUE;
    }

    public static Map<String, HttpMediaType> htmlSupportMediaTypeMap() {
        return SingletonHttpHtmlOption.getInstance().getSupportMediaTypeMap();
    }

    public static void withHtmlSupportMediaTypeMap(Map<String, HttpMediaType> htmlSupportMediaTypeMap) {
        SingletonHttpHtmlOption.getInstance().setSupportMediaTypeMap(htmlSupportMediaTypeMap);
    }

    public static void addHtmlSupportMediaType(String ext, HttpMediaType mediaType) {
        SingletonHttpHtmlOption.getInstance().addSupportMediaType(ext, mediaType);
    }

    /**
     * Parses the text as a decimal int: "60" sets 60, while null or "1m" makes parseInt throw, the
     * error is logged with its stack trace and the cache time keeps its old value.
     */
    public static void withCacheTime(String cacheTime) {
        try {
            SingletonHttpHtmlOption.getInstance().setCacheTime(Integer.parseInt(cacheTime));
        } catch (Exception e) {
            LOG.error("{}", ExceptionUtil.stackTrace(e));
        }

    }

    public static void withCacheTime(int cacheTime) {
        SingletonHttpHtmlOption.getInstance().setCacheTime(cacheTime);
    }

    public static int cacheTime() {
        return SingletonHttpHtmlOption.getInstance().getCacheTime();
    }

    public static SingletonHttpHtmlOption getInstance() {
        return SingletonHttpHtmlConfigOptionsHolder.INSTANCE;
    }

    private static class SingletonHttpHtmlConfigOptionsHolder {
        private static final SingletonHttpHtmlOption INSTANCE = new SingletonHttpHtmlOption();
    }
}
