package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired when the host has sent WILL for an option that the connection does not answer itself.
 */
public class WillOptionEvent extends EventObject {
    private int option;

    public WillOptionEvent(Object source, int option) {
        super(source);
        this.option = option;
    }

    public int getOption() {
        return option;
    }
}
