/*
 * Cannot be instantiated: abstract, with only a private constructor.
 */
package org.zenritec.server.proxy.http.util;

public abstract class HttpPluginUtil {
    /**
     * 禁止通过构造器实例化此类
     */
    private HttpPluginUtil() {
    }
}
