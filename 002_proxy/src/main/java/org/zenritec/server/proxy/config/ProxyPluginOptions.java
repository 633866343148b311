/*
 * A list of plugin options under one plugin key; it is itself a List and adds chainable add and
 * remove helpers. Instances compare by getOrder, so sorting a collection of them arranges the
 * plugins by that order.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface ProxyPluginOptions<T extends ProxyPluginOption> extends
    Serializable, List<T>, Comparable<ProxyPluginOptions<T>> {

    int getId();

    String getPluginKey();

    List<T> getPluginOptions();

    T getPluginOption(int index);

    ProxyPluginOptions<T> removePluginOption(int index);

    /**
     * Returns the text content of the options, one string for each option.
     */
    List<String> getPluginOptionContents();

    ProxyPluginOptions<T> addPluginOption(T pluginOption);

    ProxyPluginOptions<T> addPluginOptions(Collection<T> pluginOptions);

    int getOrder();

    @Override
    String toString();

    @Override
    default int compareTo(ProxyPluginOptions<T> o) {
        // Sorts by ascending order. For example, order 1 sorts before order 5; compare cannot overflow.
        return Integer.compare(this.getOrder(), o.getOrder());
    }
}
