package org.zenritec.server.proxy.config.simple;

import java.util.Objects;

import org.zenritec.server.proxy.config.ProxyPluginOption;

/**
 * One plugin entry; its content is the text the plugin works with, such as one filter pattern.
 */
public class DefaultProxyPluginOption implements ProxyPluginOption {

    private static final long serialVersionUID = -6517336880624981592L;

    private int id;

    private String content;

    public DefaultProxyPluginOption() {
    }

    public DefaultProxyPluginOption(int id) {
        super();
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getContent() {
        return content;
    }

    public DefaultProxyPluginOption setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, id);
    }

    /**
     * Requires the exact class, so a filter option never equals a plain one with the same fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultProxyPluginOption other = (DefaultProxyPluginOption) obj;
        return Objects.equals(content, other.content) && id == other.id;
    }

    @Override
    public String toString() {
        return "DefaultProxyPluginOption [id=" + id + ", content=" + content + "]";
    }

}
