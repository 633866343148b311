/*
 * Deprecated TLS settings view that extends ProxyTlsOption and is derived from HttpProtocolOptions
 * through initTls.
 */
package org.zenritec.server.proxy.http.config;

import org.zenritec.server.proxy.config.ProxyTlsOption;

@Deprecated
public interface HttpProtocolTlsOption extends ProxyTlsOption {

    HttpProtocolTlsOption initTls(HttpProtocolOptions protocolOptions);
}
