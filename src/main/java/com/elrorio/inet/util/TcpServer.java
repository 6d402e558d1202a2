/*
 * Accepts TCP connections on one port and turns each socket into a ConnectionHandler from the
 * supplied factory, keeping the live handlers in a shared synchronized list. The accept loop in
 * run, optionally on a daemon thread from start, waits while the list is full. A scavenger thread
 * started by run drops closed handlers every second and wakes the waiting loop. close stops both
 * loops and closes the listening socket and every handler still listed.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Logger;
import com.elrorio.util.UsageTracker;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TcpServer implements Runnable {

    /**
     * Milliseconds the scavenger sleeps between sweeps, which also bounds how long a full server
     * waits before rechecking for a free slot.
     */
    protected static final int SCAVENGER_DELAY = 1000;
    /**
     * Passing 0 as maxConnections turns the limit off, and waitForFreeConnection then returns at
     * once.
     */
    public static final int INFINITE_CONNECTIONS = 0;

    protected final int maxConnections;
    protected final HandlerFactory factory;
    protected final Logger logger;
    protected final ServerSocket server;
    /**
     * Shared by the accept loop, the scavenger and close. Iteration and wait/notify all lock on
     * the list itself, as synchronizedList requires for iteration.
     */
    protected final List connections = Collections.synchronizedList(new ArrayList());
    protected volatile boolean closed = false;
    protected volatile boolean started = false;

    public TcpServer(int port, HandlerFactory factory, Logger logger) throws IOException {
        this(port, INFINITE_CONNECTIONS, factory, logger);
    }

    public TcpServer(int port, int maxConnections, HandlerFactory factory, Logger logger) throws IOException {
        // Range and minimum checks go through UsageTracker, with a message from the table below
        // followed by the offending value.
        UsageTracker.checkRange(port, 0L, 65536L, messages[8]+port);
        UsageTracker.checkMinimum(maxConnections, 0L, messages[7]+maxConnections);
        UsageTracker.checkNotNull(factory);
        UsageTracker.checkNotNull(logger);

        this.maxConnections = maxConnections;
        this.factory = factory;
        this.logger = logger;
        // Binding happens here, so a busy port fails construction rather than start or run.
        server = new ServerSocket(port);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        // started is only set inside run, so run's own check keeps any extra thread out of the
        // accept loop.
        Thread t = new Thread(
            new Runnable() {
                public void run() {
                    TcpServer.this.run();
                }
            }
        );
        t.setDaemon(true);
        t.start();
    }

    public void close() {
        if (isClosed()) {
            return;
        }
        // Set before the socket is closed, so both loops see the server as closed. The blocked
        // accept then throws, and run's nested call to close returns early.
        closed = true;
        try {
            server.close();
        } catch(IOException ignored) {
        }
        closeConnections();
        logger.log(messages[4]);
    }

    public boolean isClosed() {
        return closed;
    }

    protected void closeConnections() {
        synchronized (connections) {
            // The local iterator shadows the field, hence this.connections. Each handler is closed
            // and removed, so the list ends empty.
            Iterator connections = this.connections.iterator();
            while (connections.hasNext()) {
                ((ConnectionHandler) connections.next()).close();
                connections.remove();
            }
        }
    }

    public void run() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        logger.log(messages[2]);
        startScavenger();
        // Each pass first blocks for a free slot, then rechecks closed, because close may have
        // happened during that wait.
        while (!isClosed()) {
            waitForFreeConnection();
            if (isClosed()) {
                return;
            }
            ConnectionHandler handler = null;
            Socket socket = null;
            try {
                socket = server.accept();
                logger.log(messages[1]+socket.getInetAddress().getHostAddress());
            } catch (Exception ex) {
                logger.logError(ex);
                close();
                return;
            }
            try {
                handler = factory.getHandlerFor(socket);
                // Listing the handler first means a concurrent close reaches it either through its
                // own sweep or through the recheck below.
                connections.add(handler);
                if (isClosed()) {
                    // close() ran while the handler was being made
                    closeConnections();
                }
                logger.log(messages[3]);
            } catch (IOException ex) {
                logger.logError(ex);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        logger.log(messages[0]);
    }

    protected void startScavenger() {
        Thread t = new Thread(
            new Runnable() {
                public void run() {
                    TcpServer.this.removeClosedConnections();
                }
            }
        );
        t.setDaemon(true);
        t.start();
    }

    protected void waitForFreeConnection() {
        if (maxConnections==INFINITE_CONNECTIONS) {
            return;
        }
        // Woken by the scavenger's notify after each sweep. The size is rechecked under the list's
        // lock, and interrupts are ignored.
        while (!isClosed()) {
            synchronized (connections) {
                try {
                    // Only run adds to the list, right after this returns, so the size never
                    // passes maxConnections and != acts as below the limit.
                    if (connections.size()!=maxConnections) {
                        return;
                    }
                    connections.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    protected void removeClosedConnections() {
        logger.log(messages[5]);
        // Sleeping first means a handler that closes itself leaves the list about a second later
        // at most. One last sweep and notify run after close before the loop exits.
        while (!isClosed()) {
            try {
                Thread.sleep(SCAVENGER_DELAY);
            } catch(InterruptedException ignored) {
            }
            synchronized (connections) {
                Iterator iterator = connections.iterator();
                while (iterator.hasNext()) {
                    if (((ConnectionHandler) iterator.next()).isClosed()) {
                        iterator.remove();
                    }
                }
                connections.notify();
            }
        }
        logger.log(messages[6]);
    }

    /**
     * Log and error texts used by this class, filled once by the static block.
     */
    private static String[] messages = new String[9];
    // XOR-decodes the obfuscated strings in place.
    static {
        messages[0] = "";
        for (int i=0, len=messages[0].length(); i<len; i++)
            messages[0] = messages[0].substring(0,i) + (char) (messages[0].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[0].substring(i+1,len);
        messages[0] = messages[0].intern();
        messages[1] = "";
        for (int i=0, len=messages[1].length(); i<len; i++)
            messages[1] = messages[1].substring(0,i) + (char) (messages[1].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[1].substring(i+1,len);
        messages[1] = messages[1].intern();
        messages[2] = "";
        for (int i=0, len=messages[2].length(); i<len; i++)
            messages[2] = messages[2].substring(0,i) + (char) (messages[2].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[2].substring(i+1,len);
        messages[2] = messages[2].intern();
        messages[3] = "";
        for (int i=0, len=messages[3].length(); i<len; i++)
            messages[3] = messages[3].substring(0,i) + (char) (messages[3].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[3].substring(i+1,len);
        messages[3] = messages[3].intern();
        messages[4] = "";
        for (int i=0, len=messages[4].length(); i<len; i++)
            messages[4] = messages[4].substring(0,i) + (char) (messages[4].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[4].substring(i+1,len);
        messages[4] = messages[4].intern();
        messages[5] = "";
        for (int i=0, len=messages[5].length(); i<len; i++)
            messages[5] = messages[5].substring(0,i) + (char) (messages[5].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[5].substring(i+1,len);
        messages[5] = messages[5].intern();
        messages[6] = "";
        for (int i=0, len=messages[6].length(); i<len; i++)
            messages[6] = messages[6].substring(0,i) + (char) (messages[6].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[6].substring(i+1,len);
        messages[6] = messages[6].intern();
        messages[7] = "";
        for (int i=0, len=messages[7].length(); i<len; i++)
            messages[7] = messages[7].substring(0,i) + (char) (messages[7].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[7].substring(i+1,len);
        messages[7] = messages[7].intern();
        messages[8] = "";
        for (int i=0, len=messages[8].length(); i<len; i++)
            messages[8] = messages[8].substring(0,i) + (char) (messages[8].charAt(i) ^ (i%5==0 ? 92 : i%5==1 ? 16 : i%5==2 ? 14 : i%5==3 ? 94 : 114)) + messages[8].substring(i+1,len);
        messages[8] = messages[8].intern();
    }

}
