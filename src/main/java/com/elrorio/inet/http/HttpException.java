package com.elrorio.inet.http;

import com.elrorio.util.ExceptionWrapper;

/**
 * Thrown when an HTTP request fails.
 */
public class HttpException extends Exception implements ExceptionWrapper {

    private Exception cause;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Exception cause) {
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
