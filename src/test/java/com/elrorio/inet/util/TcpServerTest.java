package com.elrorio.inet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class TcpServerTest {

    private final EchoHandlers handlers = new EchoHandlers();

    static Socket client(TcpServer server) throws IOException {
        Socket socket = new Socket("127.0.0.1", EchoHandlers.port(server));
        socket.setSoTimeout(5000);
        return socket;
    }

    static void assertEcho(Socket socket, int b) throws IOException {
        socket.getOutputStream().write(b);
        assertEquals(b, socket.getInputStream().read());
    }

    @Test
    void servesSeveralClientsAtOnceAndClosesThem() throws Exception {
        TcpServer server = handlers.start(TcpServer.INFINITE_CONNECTIONS);
        try (Socket a = client(server); Socket b = client(server)) {
            assertEcho(a, 'a');
            assertEcho(b, 'b');
            assertTimeoutPreemptively(Duration.ofSeconds(5), server::start, "a second start returns at once");
            assertEcho(a, 'c');
            server.close();
            assertTrue(server.isClosed());
            assertEquals(-1, a.getInputStream().read());
            assertEquals(-1, b.getInputStream().read());
        }
    }

    @Test
    void holdsBackAClientBeyondTheLimitUntilOneLeaves() throws Exception {
        TcpServer server = handlers.start(1);
        try (Socket a = client(server); Socket b = client(server)) {
            assertEcho(a, 'a');
            b.setSoTimeout(1500);
            b.getOutputStream().write('b');
            assertThrows(SocketTimeoutException.class, () -> b.getInputStream().read());
            a.close();
            b.setSoTimeout(5000);
            assertEquals('b', b.getInputStream().read());
        } finally {
            server.close();
        }
    }

    @Test
    void refusesAPortOutOfRangeAndANegativeLimit() {
        assertThrows(IllegalArgumentException.class, () -> new TcpServer(65536, handlers, handlers));
        assertThrows(IllegalArgumentException.class, () -> new TcpServer(-1, handlers, handlers));
        assertThrows(IllegalArgumentException.class, () -> new TcpServer(0, -1, handlers, handlers));
        assertThrows(IllegalArgumentException.class, () -> new TcpServer(0, null, handlers));
    }
}
