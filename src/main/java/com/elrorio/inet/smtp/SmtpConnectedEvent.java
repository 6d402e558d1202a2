package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
 * Fired when an Smtp object has connected to a host.
 */
public class SmtpConnectedEvent extends EventObject {

    private String hostname;

    public SmtpConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
