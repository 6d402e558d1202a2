package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
 * Fired when an Smtp object has disconnected from a host.
 */
public class SmtpDisconnectedEvent extends EventObject {

    private String hostname;

    public SmtpDisconnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
