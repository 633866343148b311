/*
 * Builds and caches one SSL engine source per proxy options id. It returns null when the options
 * are null or TLS is disabled, and later calls with the same id reuse the first source built.
 */
package org.zenritec.server.proxy.tls;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

public class SslEngineSourceFactory {

  private static Logger logger = LoggerFactory.getLogger(SslEngineSourceFactory.class);
  /**
   * Keyed by the options id; nothing here ever removes an entry.
   */
  private static final Map<Byte, SslEngineSource> SSL_ENGINE_SOURCE_CACHE = CollUtil.map();

  public static SslEngineSource sslEngineSource(ProxyConfigOptions proxyConfigOptions,
                                                HttpProxyConfigOptions httpProxyConfigOptions) {
    if (null == proxyConfigOptions) {
      return null;
    }
    if (proxyConfigOptions.getTls().isEnabled()) {
      logger.info("Enable TLS support.");
      Byte optionsId = proxyConfigOptions.getId();
      SslEngineSource sslEngineSource = SSL_ENGINE_SOURCE_CACHE.get(optionsId);
      if (null == sslEngineSource) {
        synchronized (proxyConfigOptions) {
          // Re-reading under the lock stops two threads that both missed the first lookup from
          // each building a source. The later thread finds the entry the earlier one stored.
          sslEngineSource = SSL_ENGINE_SOURCE_CACHE.get(optionsId);
          if (null == sslEngineSource) {
            // The HTTP options only take effect on the first call for an id; later calls get the
            // cached source whatever HTTP options they pass.
            sslEngineSource =
                new SelfSignedSslALPNEngineSource(proxyConfigOptions, httpProxyConfigOptions);
            SSL_ENGINE_SOURCE_CACHE.put(optionsId, sslEngineSource);
          }
        }
      }

      return sslEngineSource;
    }

    return null;
  }


}
