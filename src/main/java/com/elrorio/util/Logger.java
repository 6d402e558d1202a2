package com.elrorio.util;

/** Receives the messages and errors of a server. */
public interface Logger {

    void log(String message);

    void logError(Exception exception);
}
