/* Stand-in for the maker's base library: a component with start and stop hooks. */
package org.zenritec.server.base.component;

import org.zenritec.netty.base.api.lifecycle.Lifecycle;

/**
 * A Lifecycle whose start and stop call the hooks below, which do nothing unless overridden.
 */
public abstract class ManagedComponent implements Lifecycle {

    @Override
    public void start() {
        startingLifecycle(this);
    }

    @Override
    public void stop() {
        stoppingLifecycle(this);
    }

    public void startingLifecycle(Lifecycle lifecycle) {
    }

    public void stoppingLifecycle(Lifecycle lifecycle) {
    }
}
