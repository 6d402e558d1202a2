package com.elrorio.inet.pop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.elrorio.inet.util.ScriptedPeer;
import com.elrorio.util.BehindCheck;

class PopTest {

    /** Every reply reads as an error while the reply markers stay hidden, so the login is refused. */
    @Test
    void aRefusedLoginClosesTheConnection() throws Exception {
        ScriptedPeer peer = new ScriptedPeer("+OK ready\r\n+OK\r\n+OK\r\n", false);
        Pop pop = BehindCheck.create(Pop.class);
        BehindCheck.set(pop, "listeners", new Vector());
        BehindCheck.set(pop, "debugStream", new PrintStream(PrintStream.nullOutputStream()));
        pop.setHostname("127.0.0.1");
        pop.setPort(peer.port());
        pop.setUsername("joe");
        pop.setPassword("secret");
        assertThrows(PopException.class, pop::connect);
        assertFalse(pop.isConnected());
        assertTrue(peer.clientClosed.await(5, TimeUnit.SECONDS));
    }
}
