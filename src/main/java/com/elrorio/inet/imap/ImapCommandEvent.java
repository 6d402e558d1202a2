package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Fired when an Imap object has sent a command.
 */
public class ImapCommandEvent extends EventObject {

    private String command;

    public ImapCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
