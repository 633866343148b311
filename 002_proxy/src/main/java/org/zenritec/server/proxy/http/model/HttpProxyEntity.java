/*
 * Proxy entity bound to one HTTP filter, linked both ways: setting the filter also points the
 * filter back at this entity. Without an explicit order it uses Integer.MIN_VALUE, which
 * HttpFilterComparator's ascending sort places first.
 */
package org.zenritec.server.proxy.http.model;

import io.netty.handler.codec.http.HttpMessage;

import org.zenritec.server.proxy.config.ProxyConfig;
import org.zenritec.server.proxy.http.HttpFilter;
import org.zenritec.server.proxy.model.ProxyEntity;

/**
 * HTTP/HTTPS代理信息
 */
public class HttpProxyEntity extends ProxyEntity {

    private HttpFilter<? extends HttpMessage> filter;

    public HttpProxyEntity(HttpFilter<? extends HttpMessage> filter, ProxyConfig... files) {
        this(filter, Integer.MIN_VALUE, files);
    }

    public HttpProxyEntity(HttpFilter<? extends HttpMessage> filter, int order, ProxyConfig... files) {
        super(order, files);
        this.setFilter(filter);
    }

    public HttpFilter<? extends HttpMessage> getFilter() {
        return filter;
    }

    public void setFilter(HttpFilter<? extends HttpMessage> filter) {
        this.filter = filter;
        // A null filter fails here with NullPointerException, and the constructor calls this
        // setter, so every entity needs a filter.
        this.filter.setProxyEntity(this);
    }

}
