package com.elrorio.inet.telnet;

/**
 * Thrown when a Telnet connection or task fails.
 */
public class TelnetException extends Exception {

    public TelnetException(String message) {
        super(message);
    }
}
