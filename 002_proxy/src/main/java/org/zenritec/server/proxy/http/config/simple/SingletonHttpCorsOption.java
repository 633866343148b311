/*
 * Provides the single process-wide CORS option instance and static read and write shortcuts onto
 * it. Each static method forwards to the matching inherited getter or setter on that instance, so
 * a with* call from any code changes what every later reader of that setting sees. The instance is
 * built lazily on first access through a holder class.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.List;

import org.zenritec.server.proxy.config.simple.DefaultProxyValueOption;

public class SingletonHttpCorsOption extends DefaultHttpCorsOption {
    private static final long serialVersionUID = -5847901456531357553L;

    private SingletonHttpCorsOption() {
    }

    /**
     * Fixed at Byte.MIN_VALUE (-128), matching the id of the singleton HTTP config options.
     */
    @Override
    public byte getId() {
        return Byte.MIN_VALUE;
    }

    public static boolean enabled() {
        return SingletonHttpCorsOption.getInstance().isEnabled();
    }

    /**
     * Writes go to the shared instance, so enabling or disabling here affects every later caller
     * of enabled().
     */
    public static void withEnabled(boolean enabled) {
        SingletonHttpCorsOption.getInstance().setEnabled(enabled);
    }

    public static boolean allowCredentials() {
        return SingletonHttpCorsOption.getInstance().isAllowCredentials();
    }

    public static void withAllowCredentials(boolean allowCredentials) {
        SingletonHttpCorsOption.getInstance().setAllowCredentials(allowCredentials);
    }

    public static long maxAge() {
        return SingletonHttpCorsOption.getInstance().getMaxAge();
    }

    public static void withMaxAge(long maxAge) {
        SingletonHttpCorsOption.getInstance().setMaxAge(maxAge);
    }

    public static List<DefaultProxyValueOption> allowOrigin() {
        return SingletonHttpCorsOption.getInstance().getAllowOriginList();
    }

    public static void withAllowOrigin(List<DefaultProxyValueOption> allowOrigin) {
        SingletonHttpCorsOption.getInstance().setAllowOriginList(allowOrigin);
    }

    public static List<DefaultProxyValueOption> allowHeaders() {
        return SingletonHttpCorsOption.getInstance().getAllowHeaderList();
    }

    public static void withAllowHeaders(List<DefaultProxyValueOption> allowHeaders) {
        SingletonHttpCorsOption.getInstance().setAllowHeaderList(allowHeaders);
    }

    public static List<DefaultProxyValueOption> allowMethods() {
        return SingletonHttpCorsOption.getInstance().getAllowMethodList();
    }

    public static void withAllowMethods(List<DefaultProxyValueOption> allowMethods) {
        SingletonHttpCorsOption.getInstance().setAllowMethodList(allowMethods);
    }

    public static List<DefaultProxyValueOption> exposeHeaders() {
        return SingletonHttpCorsOption.getInstance().getExposeHeaderList();
    }

    public static void withExposeHeaders(List<DefaultProxyValueOption> exposeHeaders) {
        SingletonHttpCorsOption.getInstance().setExposeHeaderList(exposeHeaders);
    }

    /**
     * Created on first call via the holder class, whose initialization the JVM runs once.
     */
    public static SingletonHttpCorsOption getInstance() {
        return HttpCorsConfigOptionsHolder.INSTANCE;
    }

    private static class HttpCorsConfigOptionsHolder {
        private static final SingletonHttpCorsOption INSTANCE = new SingletonHttpCorsOption();
    }
}
