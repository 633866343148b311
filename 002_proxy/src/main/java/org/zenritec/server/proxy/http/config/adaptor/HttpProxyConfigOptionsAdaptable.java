/*
 * Declares a conversion that yields HTTP-specific proxy options, extending the general proxy
 * options adaptable contract.
 */
package org.zenritec.server.proxy.http.config.adaptor;

import org.zenritec.server.proxy.config.adaptor.ProxyConfigOptionsAdaptable;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

public interface HttpProxyConfigOptionsAdaptable extends ProxyConfigOptionsAdaptable {

    HttpProxyConfigOptions toHttpProxyConfigOptions();
}
