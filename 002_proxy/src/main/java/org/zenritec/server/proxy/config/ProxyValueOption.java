/*
 * Read-only named string value with a numeric id.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyValueOption extends Serializable {

    long getId();

    String getName();

    String getValue();
}
