/* Stand-in for the maker's configuration centre client: keeps listeners and delivers published content. */
package org.zenritec.core.config.conf.provider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zenritec.core.config.conf.ConfHandlerListener;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

/**
 * Listeners by configuration group and name. Content published for a group and name goes to
 * each of its listeners, in the order they were added, on the publishing thread.
 */
public class ConfHandler {

    private final Map<String, List<ConfHandlerListener>> listeners = CollUtil.concurrentMap();

    ConfHandler() {
    }

    public void listen(String group, String name, ConfHandlerListener listener) {
        listeners.computeIfAbsent(key(group, name), k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Delivers the content to the listeners of the group and name; none listening is no error.
     */
    public void publish(String group, String name, String content) {
        List<ConfHandlerListener> found = listeners.get(key(group, name));
        if (found != null) {
            for (ConfHandlerListener listener : found) {
                listener.receive(content);
            }
        }
    }

    private static String key(String group, String name) {
        return group + '\u0000' + name;
    }
}
