/*
 * Executes the next-line control as two cursor calls, a scroll up followed by a move home.
 * Arguments are ignored, and send emits a fixed canonical form built at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * NEL command
 */
public class NELCommand implements ControlCommand {
    public static final String CANONICAL_FORM;

    private final static NELCommand instance;

    public static NELCommand getInstance() {
        return instance;
    }

    private NELCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        Screen.Cursor cursor = terminal.getScreen().getCursor();
        // Does the same scrollUp that INDCommand performs, then adds moveHome, in that order.
        cursor.scrollUp();
        cursor.moveHome();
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
                chars[i] ^= 0 == i % 5 ? 123 : 1 == i % 5 ? 42 : 2 == i % 5 ? 65 : 3 == i % 5 ? 59 : 82;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new NELCommand();
    }
}
