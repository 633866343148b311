package org.zenritec.server.proxy;

import io.netty.handler.codec.http.HttpRequest;

/**
 * Does nothing; subclasses override only what they track.
 */
public class ActivityTrackerAdapter implements ActivityTracker {

    @Override
    public void requestReceivedFromClient(FlowContext flowContext, HttpRequest httpRequest) {
    }
}
