package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Fired when an Imap object has disconnected from a host.
 */
public class ImapDisconnectedEvent extends EventObject {

    private String hostname;

    public ImapDisconnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
