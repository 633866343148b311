/*
 * Describes a serializable holder for CORS settings. Its constants name the keys of the "cors"
 * section of the configuration map, and its getters and setters carry the parsed values.
 * HttpProxyConfigReader looks these keys up and fills the holder through the setters, wrapping
 * each list entry in a ProxyValueOption.
 */
package org.zenritec.server.proxy.http.config;

import java.io.Serializable;
import java.util.List;

import org.zenritec.server.proxy.config.ProxyValueOption;

public interface HttpCorsOption extends Serializable {

    String CORS_OPTIONS_KEY = "cors";

    /**
     * Key read from each map in the four list options. Entries whose value is empty are dropped,
     * and the rest are trimmed.
     */
    String OPTION_VALUE_KEY = "value";

    String ENABLED_OPTION = "enabled";
    String ALLOW_CREDENTIALS_OPTION = "allowCredentials";
    String MAX_AGE_OPTION = "maxAge";
    String ALLOW_ORIGIN_OPTIONS = "allowOrigin";
    String ALLOW_HEADERS_OPTIONS = "allowHeaders";
    String ALLOW_METHODS_OPTIONS = "allowMethods";
    String EXPOSE_HEADERS_OPTIONS = "exposeHeaders";

    byte getId();

    boolean isEnabled();

    boolean isAllowCredentials();

    long getMaxAge();

    List<? extends ProxyValueOption> getAllowOriginList();


    List<? extends ProxyValueOption> getAllowHeaderList();


    List<? extends ProxyValueOption> getAllowMethodList();


    List<? extends ProxyValueOption> getExposeHeaderList();


    void setId(byte id);


    void setEnabled(boolean enabled);

    void setAllowCredentials(boolean allowCredentials);

    void setMaxAge(long maxAge);

    void setAllowOriginList(List<? extends ProxyValueOption> allowOriginList);

    void setAllowHeaderList(List<? extends ProxyValueOption> allowHeaderList);

    void setAllowMethodList(List<? extends ProxyValueOption> allowMethodList);

    void setExposeHeaderList(List<? extends ProxyValueOption> exposeHeaderList);
}
