/*
 * Loads a proxy configuration file from the class path into a ProxyConfig and keeps that object
 * current. readConfig stores the text read once, tells the listener, and then subscribes through
 * the configuration handler chosen by the config's type. Each later push overwrites the same
 * ProxyConfig's data and calls the same listener again. One shared instance is reached through
 * getInstance.
 */
package org.zenritec.server.proxy.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.core.config.conf.ConfHandlerListener;
import org.zenritec.core.config.conf.provider.ConfHandlerFactory;
import org.zenritec.sdk.toolkit.util.io.IOStreamUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;

public class SingletonFileProxyConfigRepository implements ProxyConfigRepository {

    private static Logger logger = LoggerFactory.getLogger(SingletonFileProxyConfigRepository.class);

    /**
     * Private, so the holder's instance is the only one; callers use getInstance.
     */
    private SingletonFileProxyConfigRepository() {

    }

    @Override
    public void readConfig(ProxyConfigListener listener, ProxyConfig proxyConfig) {
        String content = readConfigContent(proxyConfig);
        // With empty content the method returns before any listener is notified or registered, so
        // this file never gets later updates either.
        if (StrUtil.isEmpty(content)) {
            logger.error("Content is empty for file {}, skipped.", proxyConfig.getName());
            return;
        }
        // The data is set before onChange so the listener reads the new content from the object it
        // is given.
        proxyConfig.setData(content);
        listener.onChange(proxyConfig);
        logger.info("file:{} group:{} is added", proxyConfig.getName(), proxyConfig.getGroup());
        // Subscribing happens after the first notification, so the listener sees the class-path
        // content first. Content arriving later replaces it in the same ProxyConfig.
        ConfHandlerFactory.get(proxyConfig.getType()).listen(proxyConfig.getGroup(), proxyConfig.getName(), new ConfHandlerListener() {
            @Override
            public void receive(String content) {
                proxyConfig.setData(content);
                listener.onChange(proxyConfig);
                logger.info("file:{} group:{} is updated", proxyConfig.getName(), proxyConfig.getGroup());
            }
        });
    }

    @Override
    public String readConfigContent(ProxyConfig proxyConfig) {
        // The leading slash makes Class.getResourceAsStream resolve the name at the class-path
        // root: META-INF/proxy/<name>.
        return IOStreamUtil.readText(SingletonFileProxyConfigRepository.class.getResourceAsStream("/META-INF/proxy/" + proxyConfig.getName()));
    }

    public static SingletonFileProxyConfigRepository getInstance() {
        return SingletonFileProxyConfigRepositoryHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once, even under concurrent calls.
     */
    private static class SingletonFileProxyConfigRepositoryHolder {
        private static SingletonFileProxyConfigRepository INSTANCE = new SingletonFileProxyConfigRepository();
    }

}
