package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired by a TelnetScript when a task sends its command.
 */
public class TelnetTaskStartEvent extends EventObject {
    private TelnetTask task;

    public TelnetTaskStartEvent(Object source, TelnetTask task) {
        super(source);
        this.task = task;
    }

    public TelnetTask getTask() {
        return task;
    }
}
