package org.zenritec.server.proxy.http;

import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpResponse;

/**
 * The filters that one request passes on its way through the proxy.
 */
public interface HttpFilters {

    /**
     * Null lets the request go on; a response is sent to the client instead of proxying.
     */
    HttpResponse clientToProxyRequest(HttpObject httpObject);

    /**
     * Returns what goes back to the client: the upstream's response or one that replaces it.
     */
    HttpObject serverToProxyResponse(HttpObject httpObject);
}
