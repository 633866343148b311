/* Stand-in for the maker's base library: a server started and stopped by the application context. */
package org.zenritec.server.base.impl;

import org.zenritec.netty.base.api.lifecycle.Lifecycle;
import org.zenritec.netty.base.api.lifecycle.LifecycleException;

/**
 * A server whose start and stop run startInternal and stopInternal; subclasses do the work there.
 */
public abstract class AbstractSpringContextServer implements Lifecycle {

    @Override
    public void start() throws LifecycleException {
        startInternal();
    }

    @Override
    public void stop() throws LifecycleException {
        stopInternal();
    }

    protected void startInternal() throws LifecycleException {
    }

    protected void stopInternal() throws LifecycleException {
    }
}
