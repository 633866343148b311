/*
 * Response filter that joins the shared response chain when its lifecycle starts and leaves it
 * when stopping, each time after the base class handles the transition.
 */
package org.zenritec.server.proxy.http.response;

import org.zenritec.netty.base.api.lifecycle.Lifecycle;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.HttpResponseFilterChain;

public abstract class HttpResponseFilter extends AbstractHttpResponseFilter {

    @Override
    public void startingLifecycle(Lifecycle lifecycle) {
        super.startingLifecycle(lifecycle);
        HttpResponseFilterChain.getInstance().add(this);
    }

    @Override
    public void stoppingLifecycle(Lifecycle lifecycle) {
        super.stoppingLifecycle(lifecycle);
        HttpResponseFilterChain.getInstance().remove(this);
    }
}
