package com.elrorio.inet.bsd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.elrorio.util.BehindCheck;

class RexecTest {

    private ServerSocket rexecd;

    /** A scripted rexecd: the password "secret" runs the command, which echoes itself. */
    @BeforeEach
    void startPeer() throws IOException {
        rexecd = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread peer = new Thread(() -> {
            try (Socket s = rexecd.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                String errPort = field(in);
                Socket err = errPort.isEmpty() ? null : new Socket("127.0.0.1", Integer.parseInt(errPort));
                String user = field(in), pass = field(in), command = field(in);
                if (!pass.equals("secret")) {
                    out.write(("\u0001Login incorrect.\n").getBytes());
                } else {
                    out.write(0);
                    out.write((user + " ran " + command).getBytes());
                    if (err != null) {
                        err.getOutputStream().write("warning".getBytes());
                    }
                }
                if (err != null) {
                    err.close();
                }
            } catch (IOException ignored) {
            }
        });
        peer.setDaemon(true);
        peer.start();
    }

    @AfterEach
    void stopPeer() throws IOException {
        rexecd.close();
    }

    private static String field(InputStream in) throws IOException {
        ByteArrayOutputStream field = new ByteArrayOutputStream();
        for (int c = in.read(); c > 0; c = in.read()) {
            field.write(c);
        }
        return field.toString();
    }

    private Rexec rexec(String password, boolean hasErrorStream) throws Exception {
        Rexec rexec = BehindCheck.create(Rexec.class);
        BehindCheck.set(rexec, "bsdListeners", new Vector());
        BehindCheck.set(rexec, "hasErrorStream", hasErrorStream);
        rexec.setRemoteHost("127.0.0.1");
        rexec.setPort(rexecd.getLocalPort());
        rexec.setUsername("joe");
        rexec.setPassword(password);
        rexec.setCommand("ls -al");
        return rexec;
    }

    @Test
    void constructorStillRefusesWithoutALicence() {
        assertThrows(RuntimeException.class, () -> new Rexec(false));
    }

    @Test
    void runsACommandAndReadsItsOutputAndErrorStreams() throws Exception {
        Rexec rexec = rexec("secret", true);
        List<String> events = new ArrayList<>();
        rexec.addBsdListener(new BsdListener() {
            public void connected(BsdConnectedEvent e) {
                events.add("connected " + e.getRemoteHost());
            }

            public void disconnected(BsdDisconnectedEvent e) {
                events.add("disconnected " + e.getRemoteHost());
            }
        });
        rexec.connect();
        rexec.execute();
        assertEquals("joe ran ls -al", new String(rexec.getInputStream().readAllBytes()));
        assertEquals("warning", new String(rexec.getErrorStream().readAllBytes()));
        rexec.disconnect();
        assertEquals(List.of("connected 127.0.0.1", "disconnected 127.0.0.1"), events);
    }

    @Test
    void aRefusedLoginIsABsdException() throws Exception {
        Rexec rexec = rexec("wrong", false);
        rexec.connect();
        BsdException e = assertThrows(BsdException.class, rexec::execute);
        assertEquals("Login incorrect.", e.getMessage());
    }
}
