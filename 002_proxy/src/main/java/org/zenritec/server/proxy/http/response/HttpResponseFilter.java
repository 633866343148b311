package org.zenritec.server.proxy.http.response;

import io.netty.handler.codec.http.HttpResponse;

import org.zenritec.netty.base.api.lifecycle.Lifecycle;
import org.zenritec.server.proxy.http.HttpFilter;

public abstract class HttpResponseFilter extends HttpFilter<HttpResponse> {

    @Override
    public void startingLifecycle(Lifecycle lifecycle) {
        super.startingLifecycle(lifecycle);
        // The filter joins the shared chain only after the parent's start step. Stopping removes
        // it after the parent's stop step.
        HttpResponseFilterChain.getInstance().add(this);
    }

    @Override
    public void stoppingfecycle(Lifecycle lifecycle) {
        super.stoppingfecycle(lifecycle);
        HttpResponseFilterChain.getInstance().remove(this);
    }
}
