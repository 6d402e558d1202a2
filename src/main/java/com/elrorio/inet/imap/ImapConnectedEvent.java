package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Fired when an Imap object has connected to a host.
 */
public class ImapConnectedEvent extends EventObject {

    private String hostname;

    public ImapConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
