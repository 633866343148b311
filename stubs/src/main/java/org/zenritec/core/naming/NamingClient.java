/* Stand-in for the maker's base library: the naming service client. */
package org.zenritec.core.naming;

import java.util.List;

/**
 * Looks up the instances of a service in a naming service.
 */
public interface NamingClient {

    /**
     * The instances of the service as "host:port"; empty when the service is unknown.
     */
    List<String> getInstances(String serviceName);
}
