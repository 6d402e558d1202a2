package com.elrorio.inet.util;

import java.io.IOException;
import java.net.Socket;

/** Makes the handler that serves a connection accepted by a TcpServer. */
public interface HandlerFactory {

    /**
     * Returns a handler that already serves <code>socket</code> on its own
     * thread.
     */
    ConnectionHandler getHandlerFor(Socket socket) throws IOException;
}
