/*
 * Pairs a path with a proxy rule; the constants are their configuration keys.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyLocationOption extends Serializable {

    String PATH_OPTION = "path";

    String RULE_OPTION = "rule";

    long getId();

    String getPath();

    ProxyRuleOption getRule();
}
