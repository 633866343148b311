/* Stand-in for the maker's base library: a server error with a code. */
package org.zenritec.server.base.exception;

/**
 * A runtime error that carries an error code.
 */
public class ServerRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1406263412857310742L;

    private final int code;

    public ServerRuntimeException(int code) {
        this.code = code;
    }

    public ServerRuntimeException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
