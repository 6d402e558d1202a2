package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired by a TelnetScript when a task fails or times out.
 */
public class TelnetTaskFailedEvent extends EventObject {
    private TelnetTask task;
    private Exception exception;

    public TelnetTaskFailedEvent(Object source, TelnetTask task, Exception exception) {
        super(source);
        this.task = task;
        this.exception = exception;
    }

    public TelnetTask getTask() {
        return task;
    }

    public Exception getException() {
        return exception;
    }
}
