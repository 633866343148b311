/*
 * Read-only view of one proxy rule: its id, name, context and its index, root, proxy, rewrite,
 * not-found and error settings, with a string constant naming each setting's configuration key.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyRuleOption extends Serializable {

    String PROXY_HOSTS_OPTIONS_KEY = "proxyHosts";

    String INDEX_OPTION = "index";

    String ROOT_OPTION = "root";

    String PROXY_OPTION = "proxy";

    String REWRITE_OPTION = "rewrite";

    String HTTP404_OPTION = "notFound";

    String ERROR_OPTION = "error";

    long getId();

    String getName();

    String getContext();

    String getIndex();

    String getRoot();

    String getProxy();

    String getRewrite();

    String getNotFound();

    String getError();
}
