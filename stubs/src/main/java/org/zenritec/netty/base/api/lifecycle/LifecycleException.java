/* Stand-in for the maker's base library: a failed start or stop. */
package org.zenritec.netty.base.api.lifecycle;

/**
 * A start or stop that failed.
 */
public class LifecycleException extends Exception {

    private static final long serialVersionUID = -6317255371936025582L;

    public LifecycleException(String message) {
        super(message);
    }

    public LifecycleException(String message, Throwable cause) {
        super(message, cause);
    }
}
