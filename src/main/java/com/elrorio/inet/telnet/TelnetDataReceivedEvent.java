package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired when data has been received from the Telnet host.
 */
public class TelnetDataReceivedEvent extends EventObject {
    private String data;

    public TelnetDataReceivedEvent(Object source, String data) {
        super(source);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
