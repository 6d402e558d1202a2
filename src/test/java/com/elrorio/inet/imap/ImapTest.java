package com.elrorio.inet.imap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.elrorio.inet.util.ScriptedPeer;
import com.elrorio.util.BehindCheck;

class ImapTest {

    @Test
    void aServerThatHangsUpAtLoginFailsTheConnect() throws Exception {
        ScriptedPeer peer = new ScriptedPeer("* OK ready\r\n", true);
        Imap imap = BehindCheck.create(Imap.class);
        BehindCheck.set(imap, "imapListeners", new Vector());
        imap.setHostname("127.0.0.1");
        imap.setPort(peer.port());
        imap.setUsername("joe");
        imap.setPassword("secret");
        assertThrows(ImapException.class, imap::connect);
        assertFalse(imap.isConnected());
    }
}
