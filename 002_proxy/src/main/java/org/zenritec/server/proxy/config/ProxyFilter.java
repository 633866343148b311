/*
 * Base for request filters that load their configuration files when their lifecycle starts and
 * then turn a request into a filter message through doFilter. On start, each file of the proxy
 * entity whose data is still null is read by the repository, with the filter itself passed as the
 * listener that receives the content.
 */
package org.zenritec.server.proxy.config;

import org.zenritec.netty.base.api.lifecycle.Lifecycle;
import org.zenritec.server.base.component.ManagedComponent;
import org.zenritec.server.proxy.model.ProxyEntity;
import org.zenritec.server.proxy.model.ProxyFilterMessage;

public abstract class ProxyFilter<T, E extends ProxyEntity, M extends ProxyFilterMessage, REQ> extends ManagedComponent implements ProxyConfigListener {

    /**
     * Defaults to the file-based singleton; a replacement has to be set before startingLifecycle
     * runs for loading to use it.
     */
    private ProxyConfigRepository proxyConfigRepository = SingletonFileProxyConfigRepository.getInstance();

    private E proxyEntity;

    @Override
    public void startingLifecycle(Lifecycle lifecycle) {
        if (proxyEntity == null) {
            return;
        }
        ProxyConfig[] files = proxyEntity.getFiles();
        if (files == null) {
            return;
        }
        /* Load only the config files whose content has not been read yet. */
        for (ProxyConfig file : files) {
            if (file.getData() == null) {
                proxyConfigRepository.readConfig(this, file);
            }
        }
    }

    public ProxyConfigRepository getProxyConfigRepository() {
        return proxyConfigRepository;
    }

    public ProxyFilter<T, E, M, REQ> setProxyConfigRepository(ProxyConfigRepository proxyConfigRepository) {
        this.proxyConfigRepository = proxyConfigRepository;
        return this;
    }

    public E getProxyEntity() {
        return proxyEntity;
    }

    public void setProxyEntity(E proxyEntity) {
        this.proxyEntity = proxyEntity;
    }

    public abstract M doFilter(T t, REQ httpRequest);
}
