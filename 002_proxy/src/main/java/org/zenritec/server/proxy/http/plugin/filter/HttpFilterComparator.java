/*
 * Orders filters by their entity's order value, ascending, so an order of -5 runs before 10; a
 * filter with no entity causes a NullPointerException.
 */
package org.zenritec.server.proxy.http.plugin.filter;

import io.netty.handler.codec.http.HttpMessage;

import java.util.Comparator;

public class HttpFilterComparator implements Comparator<AbstractHttpFilter<? extends HttpMessage>> {

    @Override
    public int compare(AbstractHttpFilter<? extends HttpMessage> o1,
                       AbstractHttpFilter<? extends HttpMessage> o2) {
        return o1.getProxyEntity().getOrder().compareTo(o2.getProxyEntity().getOrder());
    }

}
