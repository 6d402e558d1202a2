package com.elrorio.inet.telnet;

import static com.elrorio.inet.telnet.TelnetPeer.bytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class TelnetScriptTest {

    /** Records the script's events; a failure also counts the latch down. */
    private static TelnetScriptListener recorder(List<String> events, CountDownLatch failed) {
        return new TelnetScriptListener() {
            public void taskStart(TelnetTaskStartEvent e) {
                events.add("start " + e.getTask().getName());
            }

            public void taskEnd(TelnetTaskEndEvent e) {
                events.add("end " + e.getTask().getName());
            }

            public void taskFailed(TelnetTaskFailedEvent e) {
                events.add("failed " + e.getTask().getName() + " " + e.getException().getClass().getSimpleName());
                failed.countDown();
            }
        };
    }

    @Test
    void runsItsTasksInOrderWithEventsAndTimeouts() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        try (TelnetPeer peer = new TelnetPeer(bytes("login: "), TelnetSessionTest::shell)) {
            Telnet telnet = new Telnet("127.0.0.1", peer.port());
            TelnetScript script = new TelnetScript(telnet);
            script.addTelnetScriptListener(recorder(events, new CountDownLatch(1)));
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

    @Test
    void aMiddleTimeoutEndsTheScriptWithoutPolling() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch failed = new CountDownLatch(1);
        try (TelnetPeer peer = new TelnetPeer(bytes("login: "), TelnetSessionTest::shell)) {
            Telnet telnet = new Telnet("127.0.0.1", peer.port());
            TelnetScript script = new TelnetScript(telnet);
            script.addTelnetScriptListener(recorder(events, failed));
            TelnetTask stuck = new TelnetTask("stuck", "# ", "exit", "$ ");
            stuck.setStartPromptTimeout(300);
            for (TelnetTask task : new TelnetTask[] {new TelnetTask("user", "login: ", "joe", "Password: "), stuck,
                new TelnetTask("after", "Password: ", "secret", "$ ")}) {
                task.setTerminator("\n");
                script.addTask(task);
            }
            telnet.connect();
            assertTrue(failed.await(5, TimeUnit.SECONDS));
            assertTrue(script.isComplete());
            assertEquals(List.of("start user", "end user", "failed stuck TelnetTaskTimeoutException"), events);
            telnet.disconnect();
        }
    }
}
