package com.elrorio.inet.smtp;

import com.elrorio.util.ExceptionWrapper;

/**
 * Thrown when an Smtp request fails.
 */
public class SmtpException extends Exception implements ExceptionWrapper {

    private Exception cause;

    public SmtpException(String message) {
        super(message);
    }

    public SmtpException(String message, Exception cause) {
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
