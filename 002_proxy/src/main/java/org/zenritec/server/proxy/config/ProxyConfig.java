/*
 * Describes one configuration entry, identified by type, group and name, and carrying its text
 * content.
 */
package org.zenritec.server.proxy.config;

import org.zenritec.core.config.conf.ConfType;

public interface ProxyConfig {

    ConfType getType();

    String getGroup();

    String getName();

    ProxyConfig setData(String data);

    String getData();
}
