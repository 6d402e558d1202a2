package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * Fired when a Pop object has disconnected from a host.
 */
public class PopDisconnectedEvent extends EventObject {

    private String hostname;

    public PopDisconnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
