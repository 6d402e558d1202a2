/*
 * Executes reverse index by calling scrollDown on the screen cursor, the counterpart of
 * INDCommand's scrollUp. send emits a fixed canonical form built at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * RI command
 */
public class RICommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static RICommand instance;

    public static RICommand getInstance() {
        return instance;
    }

    private RICommand() {
        super();
    }

    public static boolean bypass;
    public void execute(int code[], Terminal terminal) {
        // The code array is never read, so null is accepted.
        terminal.getScreen().getCursor().scrollDown();
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String encoded = "";

            final char[] chars = encoded.toCharArray();
            for (int i = 0, length = chars.length; i < length; i++) {
                // Each character is XORed with one of five keys, chosen by index modulo 5, and the
                // result is interned.
                chars[i] ^= 0 == i % 5 ? 79 : 1 == i % 5 ? 65 : 2 == i % 5 ? 77 : 3 == i % 5 ? 51 : 53;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new RICommand();
    }
}
