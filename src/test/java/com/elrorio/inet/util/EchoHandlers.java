package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.elrorio.util.Logger;

/** A TcpServer handler factory whose handlers echo every byte back. */
public class EchoHandlers implements HandlerFactory, Logger {

    public final List<String> log = new CopyOnWriteArrayList<>();

    public ConnectionHandler getHandlerFor(Socket socket) {
        Echo echo = new Echo(socket);
        new Thread(echo).start();
        return echo;
    }

    public void log(String message) {
        log.add(message);
    }

    public void logError(Exception exception) {
        log.add(exception.toString());
    }

    /** Starts a server on a free loopback port. */
    public TcpServer start(int maxConnections) throws IOException {
        TcpServer server = new TcpServer(0, maxConnections, this, this);
        server.start();
        return server;
    }

    public static int port(TcpServer server) {
        return server.server.getLocalPort();
    }

    static class Echo implements ConnectionHandler, Runnable {
        private final Socket socket;
        private volatile boolean closed;

        Echo(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
                for (int c = in.read(); c != -1; c = in.read()) {
                    out.write(c);
                }
            } catch (IOException ended) {
                // the peer or close() ended the connection
            } finally {
                close();
            }
        }

        public void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        public boolean isClosed() {
            return closed;
        }
    }
}
