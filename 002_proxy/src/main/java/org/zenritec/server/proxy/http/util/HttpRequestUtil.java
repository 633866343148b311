package org.zenritec.server.proxy.http.util;

import io.netty.handler.codec.http.HttpRequest;

import java.util.List;
import java.util.Map;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;

/**
 * Request helpers. The cookie and query pairs that the filters parse are recorded for the current
 * thread; the request chain clears them when it starts on a request.
 */
public abstract class HttpRequestUtil {

    private static final ThreadLocal<Map<String, String>> COOKIES = ThreadLocal.withInitial(CollUtil::map);

    private static final ThreadLocal<Map<String, String>> QUERY_STRINGS = ThreadLocal.withInitial(CollUtil::map);

    /**
     * 禁止通过构造器实例化此类
     */
    private HttpRequestUtil() {
    }

    /**
     * All values of the header, an empty list when it is absent.
     */
    public static List<String> getHeaderValues(HttpRequest httpRequest, String name) {
        return httpRequest.headers().getAll(name);
    }

    public static void setCookie(String name, String value) {
        COOKIES.get().put(name, value);
    }

    public static void setQueryString(String name, String value) {
        QUERY_STRINGS.get().put(name, value);
    }

    /**
     * Forgets the pairs of the thread's previous request.
     */
    public static void clear() {
        COOKIES.get().clear();
        QUERY_STRINGS.get().clear();
    }
}
