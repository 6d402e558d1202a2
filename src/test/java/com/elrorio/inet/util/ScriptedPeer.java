package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

/**
 * A peer on a free loopback port that writes its script to the first client, then, unless it hangs up at once,
 * reads until the client closes the connection.
 */
public class ScriptedPeer {

    public final ServerSocket server;
    /** Counted down when the client has closed its end. */
    public final CountDownLatch clientClosed = new CountDownLatch(1);

    public ScriptedPeer(String script, boolean hangUp) throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread peer = new Thread(() -> {
            try (ServerSocket listening = server; Socket s = listening.accept()) {
                s.getOutputStream().write(script.getBytes());
                InputStream in = s.getInputStream();
                while (!hangUp && in.read() != -1) {
                    // the client's commands are not looked at
                }
                clientClosed.countDown();
            } catch (IOException ignored) {
            }
        });
        peer.setDaemon(true);
        peer.start();
    }

    public int port() {
        return server.getLocalPort();
    }
}
