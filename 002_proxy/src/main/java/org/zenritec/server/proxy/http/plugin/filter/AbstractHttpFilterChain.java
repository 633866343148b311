/*
 * Keeps a list of filters for subclasses to run. Each add re-sorts the whole list by entity order,
 * and skip reports true for filters that have no proxy entity.
 */
package org.zenritec.server.proxy.http.plugin.filter;

import io.netty.handler.codec.http.HttpMessage;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zenritec.server.proxy.http.model.HttpProxyEntity;

public abstract class AbstractHttpFilterChain<T extends AbstractHttpFilter<? extends HttpMessage>> {

    private List<T> filters;

    public AbstractHttpFilterChain() {
        this.filters = new CopyOnWriteArrayList<>();
    }

    public void add(T filter) {
        this.filters.add(filter);
        // The comparator reads each filter's entity, so adding a filter whose getProxyEntity
        // returns null throws NullPointerException here. Sorting a CopyOnWriteArrayList copies its
        // array on each add.
        Collections.sort(filters, new HttpFilterComparator());
    }

    public void remove(T filter) {
        this.filters.remove(filter);
    }

    protected final List<T> getFilters() {
        return this.filters;
    }

    protected boolean skip(T filter) {
        HttpProxyEntity httpProxyEntity = filter.getProxyEntity();
        if (httpProxyEntity == null) {
            return true;
        }
        return false;
    }

}
