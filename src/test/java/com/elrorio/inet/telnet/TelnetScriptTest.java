package com.elrorio.inet.telnet;

import static com.elrorio.inet.telnet.TelnetPeer.bytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class TelnetScriptTest {

    @Test
    void runsItsTasksInOrderWithEventsAndTimeouts() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        try (TelnetPeer peer = new TelnetPeer(bytes("login: "), TelnetSessionTest::shell)) {
            Telnet telnet = new Telnet("127.0.0.1", peer.port());
            TelnetScript script = new TelnetScript(telnet);
            script.addTelnetScriptListener(new TelnetScriptListener() {
                public void taskStart(TelnetTaskStartEvent e) {
                    events.add("start " + e.getTask().getName());
                }

                public void taskEnd(TelnetTaskEndEvent e) {
                    events.add("end " + e.getTask().getName());
                }

                public void taskFailed(TelnetTaskFailedEvent e) {
                    events.add("failed " + e.getTask().getName() + " " + e.getException().getClass().getSimpleName());
                }
            });
            TelnetTask user = new TelnetTask("user", "login: ", "joe", "Password: ");
            TelnetTask password = new TelnetTask("password", "Pass\\w+: $", "secret", "$ ");
            password.setStartPromptRegex(true);
            TelnetTask never = new TelnetTask("never", "# ", "exit", "$ ");
            never.setStartPromptTimeout(300);
            for (TelnetTask task : new TelnetTask[] {user, password, never}) {
                task.setTerminator("\n");
                script.addTask(task);
            }
            telnet.connect();
            while (!script.isComplete()) {
                Thread.sleep(50);
            }
            assertEquals(List.of("start user", "end user", "start password", "end password",
                "failed never TelnetTaskTimeoutException"), events);
            assertEquals("Last login: today\r\n$ ", script.getTask("password").getResponse());
            assertTrue(never.isTimedOut());
            telnet.disconnect();
        }
    }
}
