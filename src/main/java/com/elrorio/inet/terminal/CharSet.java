package com.elrorio.inet.terminal;

/**
 * A character set that a terminal prints through.
 */
public interface CharSet {

    /**
     * @param c the character received
     * @return the character shown
     */
    char map(char c);
}
