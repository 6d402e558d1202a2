package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Fired when the host has sent DO for an option that the connection does not answer itself.
 */
public class DoOptionEvent extends EventObject {
    private int option;

    public DoOptionEvent(Object source, int option) {
        super(source);
        this.option = option;
    }

    public int getOption() {
        return option;
    }
}
