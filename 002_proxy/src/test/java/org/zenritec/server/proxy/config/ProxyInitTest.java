/*
 * Checks that ProxyInit.setProxyConfigRepositoryRef replaces the repository that ProxyInit hands
 * out, starting from the file-backed singleton, and puts the singleton back afterwards so later
 * tests see the default.
 */
package org.zenritec.server.proxy.config;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The repository reference can be replaced.
 */
class ProxyInitTest {

    /**
     * Subclassing ProxyInit lets the test reach getProxyConfigRepository.
     */
    static class Init extends ProxyInit {
        static ProxyConfigRepository repository() {
            return getProxyConfigRepository();
        }
    }

    @Test
    void setProxyConfigRepositoryRefReplacesRepository() {
        ProxyConfigRepository other = new ProxyConfigRepository() {
            @Override
            public void readConfig(ProxyConfigListener listener, ProxyConfig proxyConfig) {
            }

            @Override
            public String readConfigContent(ProxyConfig proxyConfig) {
                return null;
            }
        };
        assertSame(SingletonFileProxyConfigRepository.getInstance(), Init.repository());
        try {
            ProxyInit.setProxyConfigRepositoryRef(other);
            assertSame(other, Init.repository());
        } finally {
            // In finally, so the singleton is restored even when an assertion fails.
            ProxyInit.setProxyConfigRepositoryRef(SingletonFileProxyConfigRepository.getInstance());
        }
    }
}
