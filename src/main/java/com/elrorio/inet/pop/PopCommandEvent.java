package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * Fired when a Pop object has sent a command.
 */
public class PopCommandEvent extends EventObject {

    private String command;

    public PopCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
