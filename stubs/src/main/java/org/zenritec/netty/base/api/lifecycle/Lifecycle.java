/* Stand-in for the maker's base library: a component that starts and stops. */
package org.zenritec.netty.base.api.lifecycle;

/**
 * A component that starts and stops.
 */
public interface Lifecycle {

    void start() throws LifecycleException;

    void stop() throws LifecycleException;
}
