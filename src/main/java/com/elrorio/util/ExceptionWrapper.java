package com.elrorio.util;

/** An exception that wraps the exception that caused it. */
public interface ExceptionWrapper {

    /** Returns the wrapped exception, or null. */
    Exception getException();
}
