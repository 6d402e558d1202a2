package com.elrorio.inet.telnet;

import static com.elrorio.inet.telnet.TelnetPeer.DO;
import static com.elrorio.inet.telnet.TelnetPeer.DONT;
import static com.elrorio.inet.telnet.TelnetPeer.GA;
import static com.elrorio.inet.telnet.TelnetPeer.IAC;
import static com.elrorio.inet.telnet.TelnetPeer.SB;
import static com.elrorio.inet.telnet.TelnetPeer.SE;
import static com.elrorio.inet.telnet.TelnetPeer.WILL;
import static com.elrorio.inet.telnet.TelnetPeer.WONT;
import static com.elrorio.inet.telnet.TelnetPeer.bytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import com.elrorio.inet.telnet.options.FlowControl;
import com.elrorio.inet.telnet.options.Status;
import com.elrorio.inet.telnet.options.TerminalSpeed;
import com.elrorio.inet.telnet.options.TerminalType;
import com.elrorio.inet.telnet.options.WindowSize;

class TelnetTest {

    private static void await(List<String> events, String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(events.contains(event), event + " in " + events);
    }

    @Test
    void sendsDataAndOptionEventsAndDoublesIac() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        byte[] greeting = bytes(IAC, WILL, 1, IAC, DO, 3, "hello", IAC, GA);
        try (TelnetPeer peer = new TelnetPeer(greeting, line -> null)) {
            Telnet telnet = new Telnet("127.0.0.1", peer.port());
            telnet.addTelnetListener(new TelnetAdapter() {
                public void connected(TelnetConnectedEvent e) {
                    events.add("connected");
                }

                public void disconnected(TelnetDisconnectedEvent e) {
                    events.add("disconnected");
                }

                public void willOption(WillOptionEvent e) {
                    events.add("will " + e.getOption());
                }

                public void doOption(DoOptionEvent e) {
                    events.add("do " + e.getOption());
                }

                public void wontOption(WontOptionEvent e) {
                    events.add("wont " + e.getOption());
                }

                public void dontOption(DontOptionEvent e) {
                    events.add("dont " + e.getOption());
                }

                public void dataReceived(TelnetDataReceivedEvent e) {
                    events.add("data " + e.getData());
                }
            });
            telnet.connect();
            await(events, "data hello");
            peer.send(bytes(IAC, WONT, 1, IAC, DONT, 3));
            await(events, "dont 3");
            assertEquals(List.of("connected", "will 1", "do 3", "data hello", "wont 1", "dont 3"), events);

            telnet.getOutputStream().write(new byte[] {1, (byte) 255, 2});
            telnet.getOutputStream().flush();
            assertTrue(peer.received(bytes(1, 255, 255, 2)));
            peer.close();
            await(events, "disconnected");
        }
    }

    @Test
    void negotiatesAndSubNegotiatesTheTerminalOptions() throws Exception {
        try (TelnetPeer peer = new TelnetPeer(new byte[0], line -> null)) {
            Telnet telnet = new Telnet("127.0.0.1", peer.port());
            telnet.addOption(new TerminalType(telnet, new String[] {"vt100", "ansi"}));
            telnet.addOption(new WindowSize(telnet, 24, 80));
            telnet.addOption(new TerminalSpeed(telnet, 9600, 19200));
            FlowControl flow = new FlowControl(telnet);
            telnet.addOption(flow);
            Status status = new Status(telnet, DO);
            telnet.addOption(status);
            telnet.connect();
            assertTrue(peer.received(bytes(IAC, WILL, 24, IAC, WILL, 31, IAC, WILL, 32, IAC, WILL, 33, IAC, DO, 5)));

            peer.send(bytes(IAC, DO, 24, IAC, SB, 24, 1, IAC, SE, IAC, SB, 24, 1, IAC, SE));
            assertTrue(peer.received(bytes(IAC, SB, 24, 0, "vt100", IAC, SE, IAC, SB, 24, 0, "ansi", IAC, SE)));
            peer.send(bytes(IAC, DO, 31));
            // width and height are stored under one hidden key, so both are the width
            assertTrue(peer.received(bytes(IAC, SB, 31, 0, 80, 0, 80, IAC, SE)));
            peer.send(bytes(IAC, DO, 32, IAC, SB, 32, 1, IAC, SE));
            assertTrue(peer.received(bytes(IAC, SB, 32, 0, "9600")));
            peer.send(bytes(IAC, DO, 33, IAC, SB, 33, FlowControl.RESTART_XON, IAC, SE));
            peer.send(bytes(IAC, WILL, 5));
            assertTrue(peer.received(bytes(IAC, SB, 5, 1, IAC, SE)));
            peer.send(bytes(IAC, SB, 5, 0, WILL, 24, SB, 31, 0, 80, 0, 24, SE, DO, 1, IAC, SE));
            for (int i = 0; i < 100 && status.getParameter("ECHO") == null; i++) {
                Thread.sleep(50);
            }
            assertEquals(WILL, ((TelnetOption) status.getParameter("TERMINAL-TYPE")).getCommand());
            assertEquals(1, ((TelnetOption) status.getParameter("ECHO")).getOptionCode());
            assertNull(status.getParameter("NAWS"));
            assertEquals(FlowControl.RESTART_XON, flow.getParameter(""));
            assertTrue(status.isActive());
            telnet.disconnect();
        }
    }

    @Test
    void readsLinesToTheirEndingAndBlocksOfWhatHasArrived() throws Exception {
        TelnetInputStream in = new TelnetInputStream(null, new java.io.ByteArrayInputStream("a-b ab\r\nxyz".getBytes()));
        assertEquals("a-b ab", in.readLine(new String[] {"ab"}));
        in.read();
        in.read();
        assertEquals("xyz", in.readBlock(new String[] {"$ "}));
        assertEquals(-1, in.read(new byte[4]));
    }
}
