package org.zenritec.server.proxy.config;

import org.zenritec.core.config.conf.ConfType;

/**
 * One configuration file named by group and name. A name ending in ".json" is of type JSON, any
 * other name is TEXT. The data stays null until the repository sets it.
 */
public class DefaultProxyConfig implements ProxyConfig {

    private final ConfType type;

    private final String group;

    private final String name;

    private volatile String data;

    public DefaultProxyConfig(String group, String name) {
        this.group = group;
        this.name = name;
        this.type = name.endsWith(".json") ? ConfType.JSON : ConfType.TEXT;
    }

    @Override
    public ConfType getType() {
        return type;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DefaultProxyConfig setData(String data) {
        this.data = data;
        return this;
    }

    @Override
    public String getData() {
        return data;
    }

}
