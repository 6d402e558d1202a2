package com.elrorio.inet.telnet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Function;

/**
 * A scripted Telnet server on loopback: it sends a greeting, records every byte
 * that the client sends, and answers each line of the client's text (option
 * commands left out) with what the responder returns for it; the responder CLOSE
 * ends the connection instead.
 */
class TelnetPeer implements AutoCloseable {

    static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, GA = 249, SE = 240;

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile Socket socket;

    static final Function<String, String> CLOSE = line -> {
        throw new IllegalStateException("closed by the host");
    };

    TelnetPeer(byte[] greeting, Function<String, String> responder) throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket s = server.accept()) {
                socket = s;
                s.getOutputStream().write(greeting);
                InputStream in = s.getInputStream();
                StringBuilder line = new StringBuilder();
                for (int b = record(in); b != -1; b = record(in)) {
                    if (b == IAC) {
                        int command = record(in);
                        if (command == SB) {
                            while (record(in) != SE) {
                                // the sub-negotiation is only recorded
                            }
                        } else if (command >= WILL) {
                            record(in);
                        }
                    } else if (b == '\n') {
                        String reply = responder.apply(line.toString());
                        line.setLength(0);
                        if (reply != null) {
                            send(reply.getBytes("ISO-8859-1"));
                        }
                    } else if (b != '\r') {
                        line.append((char) b);
                    }
                }
            } catch (IOException | IllegalStateException ended) {
                // the client or close() ended the connection
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private int record(InputStream in) throws IOException {
        int b = in.read();
        synchronized (received) {
            if (b != -1) {
                received.write(b);
            }
        }
        return b;
    }

    static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Integer) {
                out.write((Integer) part);
            } else {
                out.writeBytes(part.toString().getBytes());
            }
        }
        return out.toByteArray();
    }

    int port() {
        return server.getLocalPort();
    }

    void send(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
    }

    /** Waits up to five seconds until the client has sent the given bytes. */
    boolean received(byte[] expected) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (received) {
                if (new String(received.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1)
                    .contains(new String(expected, java.nio.charset.StandardCharsets.ISO_8859_1))) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    public void close() throws IOException {
        server.close();
        if (socket != null) {
            socket.close();
        }
    }
}
