/*
 * Serializable HTTP/2 settings exposing an id and an enabled flag, derived from
 * HttpProtocolOptions through initHttp20.
 */
package org.zenritec.server.proxy.http.config;

import java.io.Serializable;

public interface HttpProtocolHttp20Option extends Serializable {


    String ENABLED_OPTION = "enabled";

    byte getId();

    boolean isEnabled();

    HttpProtocolHttp20Option initHttp20(HttpProtocolOptions protocolOptions);
}
