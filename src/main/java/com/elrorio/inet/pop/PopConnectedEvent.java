package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * Fired when a Pop object has connected to a host.
 */
public class PopConnectedEvent extends EventObject {

    private String hostname;

    public PopConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
