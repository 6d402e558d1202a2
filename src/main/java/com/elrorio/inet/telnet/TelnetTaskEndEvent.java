package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired by a TelnetScript when a task has seen its end prompt.
 */
public class TelnetTaskEndEvent extends EventObject {
    private TelnetTask task;

    public TelnetTaskEndEvent(Object source, TelnetTask task) {
        super(source);
        this.task = task;
    }

    public TelnetTask getTask() {
        return task;
    }
}
