package com.elrorio.inet.util;

/** Serves one connection of a TcpServer. */
public interface ConnectionHandler {

    /** Ends the connection. */
    void close();

    /** Returns true once the connection has ended. */
    boolean isClosed();
}
