/*
 * Serializable connection settings with an id, produced from the shared HttpProtocolOptions by
 * initConnection.
 */
package org.zenritec.server.proxy.http.config;

import java.io.Serializable;

public interface HttpProtocolConnectionOption extends Serializable {

    byte getId();

    HttpProtocolConnectionOption initConnection(HttpProtocolOptions protocolOptions);
}
