package com.elrorio.inet.imap;

import com.elrorio.util.ExceptionWrapper;

/**
 * Thrown when an Imap request fails.
 */
public class ImapException extends Exception implements ExceptionWrapper {

    private Exception cause;

    public ImapException(String message) {
        super(message);
    }

    public ImapException(String message, Exception cause) {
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
