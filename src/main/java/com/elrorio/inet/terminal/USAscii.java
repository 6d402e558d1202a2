package com.elrorio.inet.terminal;

/**
 * The US ASCII character set: every character shows as itself.
 */
public class USAscii implements CharSet {

    private static final USAscii instance = new USAscii();

    public static USAscii getInstance() {
        return instance;
    }

    private USAscii() {
    }

    public char map(char c) {
        return c;
    }
}
