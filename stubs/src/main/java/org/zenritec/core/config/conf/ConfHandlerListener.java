/* Stand-in for the maker's base library: a listener for configuration content. */
package org.zenritec.core.config.conf;

/**
 * Receives the new content of a configuration it listens to.
 */
public interface ConfHandlerListener {

    void receive(String content);
}
