/*
 * Holds one process-wide config repository, which defaults to the file-based singleton and which
 * subclasses fetch through getProxyConfigRepository.
 */
package org.zenritec.server.proxy.config;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ProxyInit {

    private static AtomicReference<ProxyConfigRepository> proxyConfigRepositoryRef = new AtomicReference<>(
        SingletonFileProxyConfigRepository.getInstance());

    /**
     * Replaces the repository for every later lookup, and the AtomicReference makes the new value
     * visible to other threads.
     */
    public static void setProxyConfigRepositoryRef(ProxyConfigRepository proxyConfigRepository) {
        proxyConfigRepositoryRef.set(proxyConfigRepository);
    }

    protected static final ProxyConfigRepository getProxyConfigRepository() {
        return proxyConfigRepositoryRef.get();
    }
}
