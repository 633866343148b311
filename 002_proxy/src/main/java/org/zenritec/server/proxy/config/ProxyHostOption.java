/*
 * Describes a host by its server host name and the list of location options it carries.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;
import java.util.List;

public interface ProxyHostOption extends Serializable {

    String SERVER_HOST_OPTION = "serverHost";

    String LOCATIONS_OPTION = "locations";

    int getId();

    String getServerHost();

    List<ProxyLocationOption> getProxyLocations();
}
