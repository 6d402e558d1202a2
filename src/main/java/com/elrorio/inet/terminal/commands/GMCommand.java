/*
 * Switches the terminal's active character set to the special graphics set, ignoring any numeric
 * arguments. send emits a fixed canonical form that is built once at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * GM command: switches to the special graphics character set
 */
public class GMCommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static GMCommand instance;

    public static GMCommand getInstance() {
        return instance;
    }

    private GMCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        // The code array is never read, so a null or empty array behaves the same as any other.
        terminal.setCharSet(SpecialGraphic.getInstance());
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String encoded = "";

            final char[] chars = encoded.toCharArray();
            for (int i = 0, length = chars.length; i < length; i++) {
                // Each character is XORed with one of five keys, chosen by its index modulo 5, and
                // the result is interned.
                chars[i] ^= 0 == i % 5 ? 98 : 1 == i % 5 ? 64 : 2 == i % 5 ? 62 : 3 == i % 5 ? 51 : 95;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new GMCommand();
    }
}
