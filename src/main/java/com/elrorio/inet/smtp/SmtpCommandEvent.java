package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
 * Fired when an Smtp object has sent a command.
 */
public class SmtpCommandEvent extends EventObject {

    private String command;

    public SmtpCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
