package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired when a Telnet connection has been opened.
 */
public class TelnetConnectedEvent extends EventObject {
    public TelnetConnectedEvent(Object source) {
        super(source);
    }
}
