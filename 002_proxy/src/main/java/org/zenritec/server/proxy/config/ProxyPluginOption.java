/*
 * A single plugin option, identified by an id, that carries its text content.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyPluginOption extends Serializable {

    int getId();

    String getContent();

    @Override
    String toString();

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);
}
