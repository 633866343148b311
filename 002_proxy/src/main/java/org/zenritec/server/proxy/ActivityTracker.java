package org.zenritec.server.proxy;

import io.netty.handler.codec.http.HttpRequest;

/**
 * Told of each request read from a client, before the filters see it, so it may add or change
 * headers.
 */
public interface ActivityTracker {

    void requestReceivedFromClient(FlowContext flowContext, HttpRequest httpRequest);
}
