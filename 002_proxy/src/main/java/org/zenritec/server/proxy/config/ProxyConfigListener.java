/*
 * Callback that receives a configuration entry; by default it does nothing with it.
 */
package org.zenritec.server.proxy.config;

public interface ProxyConfigListener {

    default void onChange(ProxyConfig file) {

    }
}
