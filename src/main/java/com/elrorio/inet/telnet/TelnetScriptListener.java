package com.elrorio.inet.telnet;

import java.util.EventListener;

/**
 * Receives the task events of a TelnetScript.
 */
public interface TelnetScriptListener extends EventListener {

    void taskStart(TelnetTaskStartEvent e);

    void taskEnd(TelnetTaskEndEvent e);

    void taskFailed(TelnetTaskFailedEvent e);
}
