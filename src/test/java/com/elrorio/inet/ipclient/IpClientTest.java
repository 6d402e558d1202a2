package com.elrorio.inet.ipclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.elrorio.inet.util.EchoHandlers;
import com.elrorio.inet.util.TcpServer;
import com.elrorio.util.BehindCheck;

class IpClientTest {

    static IpClient client(int port) throws Exception {
        IpClient client = BehindCheck.create(IpClient.class);
        BehindCheck.set(client, "hostname", "127.0.0.1");
        BehindCheck.set(client, "port", port);
        BehindCheck.set(client, "listeners", new Vector());
        return client;
    }

    @Test
    void constructorStillRefusesWithoutALicence() {
        assertThrows(RuntimeException.class, () -> new IpClient("127.0.0.1", 7));
    }

    @Test
    void connectsTalksAndDisconnectsWithEvents() throws Exception {
        TcpServer server = new EchoHandlers().start(0);
        List<String> events = new ArrayList<>();
        try {
            IpClient client = client(EchoHandlers.port(server));
            client.addIpClientListener(new IpClientListener() {
                public void connected(IpClientConnectedEvent e) {
                    events.add("connected " + e.getHostname() + ":" + e.getPort());
                }

                public void disconnected(IpClientDisconnectedEvent e) {
                    events.add("disconnected " + e.getHostname());
                }
            });
            client.connect();
            client.getOutputStream().write("hi".getBytes());
            assertEquals('h', client.getInputStream().read());
            assertEquals('i', client.getInputStream().read());
            client.disconnect();
            assertEquals(List.of("connected 127.0.0.1:" + EchoHandlers.port(server), "disconnected 127.0.0.1"), events);
        } finally {
            server.close();
        }
    }

    @Test
    void aRefusedConnectionIsAnIpClientException() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        IpClient client = client(port);
        IpClientException e = assertThrows(IpClientException.class, client::connect);
        assertEquals(java.net.ConnectException.class, e.getException().getClass());
    }
}
