package com.elrorio.inet.telnet;

import static com.elrorio.inet.telnet.TelnetPeer.DO;
import static com.elrorio.inet.telnet.TelnetPeer.DONT;
import static com.elrorio.inet.telnet.TelnetPeer.GA;
import static com.elrorio.inet.telnet.TelnetPeer.IAC;
import static com.elrorio.inet.telnet.TelnetPeer.WILL;
import static com.elrorio.inet.telnet.TelnetPeer.WONT;
import static com.elrorio.inet.telnet.TelnetPeer.bytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertThrowsExactly;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TelnetSessionTest {

    /** A shell: "echo x" prints x, "count" prints two lines and a "> " prompt, "sleep" prints nothing. */
    static String shell(String line) {
        if (line.equals("joe")) {
            return "Password: ";
        }
        if (line.equals("secret")) {
            return "Last login: today\r\n$ ";
        }
        if (line.startsWith("echo ")) {
            return line.substring(5) + "\r\n$ ";
        }
        return line.equals("count") ? "1\r\n2\r\n> " : null;
    }

    private static TelnetSession session(TelnetPeer peer) {
        TelnetSession session = new TelnetSession("127.0.0.1", peer.port());
        session.setLoginPrompt("login: ");
        session.setPasswordPrompt("Password: ");
        session.setShellPrompt("$ ");
        return session;
    }

    @Test
    void logsInRunsCommandsAndRefusesTheHostsOptions() throws Exception {
        try (TelnetPeer peer = new TelnetPeer(bytes(IAC, DO, 24, IAC, WILL, 1, "login: "), TelnetSessionTest::shell)) {
            TelnetSession session = session(peer);
            session.connect("joe", "secret", 5000);
            assertTrue(peer.received(bytes(IAC, WONT, 24)));
            assertTrue(peer.received(bytes(IAC, DONT, 1)));

            assertEquals("hello\r\n$ ", session.send("echo hello"));
            assertEquals("1\r\n2\r\n> ", session.sendWait("count", "> "));
            assertEquals("1\r\n2\r\n> ", session.sendWait("count", "\\d\\r\\n> $", true, 5000));
            session.setCommandTerminator("\r\n");
            session.sendNoWait("echo quiet");
            assertTrue(peer.received(bytes("echo quiet\r\n")));
            session.sendRaw("raw\n");
            assertTrue(peer.received(bytes("raw\n")));

            TelnetTaskTimeoutException timeout = assertThrows(TelnetTaskTimeoutException.class,
                () -> session.send("sleep", 300));
            assertEquals(300, timeout.getTask().getTimeout());
            session.disconnect();
            assertFalse(session.getTelnet().isConnected());
        }
    }

    @Test
    void logsInWithAPasswordAlone() throws Exception {
        try (TelnetPeer peer = new TelnetPeer(bytes("Password: ", IAC, GA), TelnetSessionTest::shell)) {
            TelnetSession session = session(peer);
            session.connect(null, "secret", 5000);
            assertEquals("x\r\n$ ", session.send("echo x"));
            session.disconnect();
        }
    }

    @Test
    void aPromptThatNeverComesTimesOut() throws Exception {
        try (TelnetPeer peer = new TelnetPeer(bytes("Username: "), TelnetSessionTest::shell)) {
            TelnetSession session = session(peer);
            assertThrows(TelnetTaskTimeoutException.class, () -> session.connect("joe", "secret", 500));
            session.disconnect();
        }
    }

    @Test
    void aHostThatClosesEndsTheLogin() throws Exception {
        try (TelnetPeer peer = new TelnetPeer(bytes("login: "), TelnetPeer.CLOSE)) {
            TelnetSession session = session(peer);
            assertThrowsExactly(TelnetException.class, () -> session.connect("joe", "secret", 5000));
        }
    }
}
