package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired when a Telnet connection has been closed.
 */
public class TelnetDisconnectedEvent extends EventObject {
    public TelnetDisconnectedEvent(Object source) {
        super(source);
    }
}
