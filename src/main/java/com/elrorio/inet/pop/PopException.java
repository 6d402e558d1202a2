package com.elrorio.inet.pop;

import com.elrorio.util.ExceptionWrapper;

/**
 * Thrown when a Pop request fails.
 */
public class PopException extends Exception implements ExceptionWrapper {

    private Exception cause;

    public PopException(String message) {
        super(message);
    }

    public PopException(String message, Exception cause) {
        this(message);
        this.cause = cause;
    }

    /**
     * Returns the exception that caused this one, or null.
     */
    public Exception getException() {
        return cause;
    }
}
