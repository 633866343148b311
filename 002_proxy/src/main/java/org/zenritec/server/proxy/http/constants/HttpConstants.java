/*
 * Shared string flags for off, on and default settings, a claims key, names for reverse, connect
 * and DNS proxy modes, and an X-Frame-Options choice.
 */
package org.zenritec.server.proxy.http.constants;

/**
 * HTTP常量
 */
public class HttpConstants {

    /**
     * Not final, so it can be reassigned at runtime; it starts at SAMEORIGIN, and its enum type is
     * visible only inside this package.
     */
    public static X_Frame_Options X_Frame_Option = X_Frame_Options.SAMEORIGIN;

    /**
     * 关闭
     */
    public static final String OFF = "off";

    /**
     * 开启
     */
    public static final String ON = "on";

    /**
     * 默认
     */
    public static final String DEFAULT = "default";

    public static final String CLAIMS = "claims";

    /**
     * 反向代理
     */
    public static final String REVERSE_PROXY = "reverseProxy";

    /**
     * 正向代理
     */
    public static final String CONNECT_PROXY = "connectProxy";

    /**
     * DNS代理
     */
    public static final String DNS_PROXY = "dnsProxy";

    enum X_Frame_Options {
        DENY, SAMEORIGIN
    }
}
