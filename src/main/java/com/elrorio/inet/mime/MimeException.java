package com.elrorio.inet.mime;

import com.elrorio.util.ExceptionWrapper;

/**
 * Thrown when a MIME message cannot be parsed or built.
 */
public class MimeException extends Exception implements ExceptionWrapper {

    private Exception cause;

    public MimeException(String message) {
        super(message);
    }

    public MimeException(String message, Exception cause) {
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
