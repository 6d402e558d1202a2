/*
 * Marks the screen cell under the cursor as a tab stop; HTCommand's tab loop later halts on that
 * cell. Arguments are ignored, and send emits a fixed canonical form built at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * HTS command
 */
public class HTSCommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static HTSCommand instance;

    public static HTSCommand getInstance() {
        return instance;
    }

    private HTSCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        // The flag is set on the cell at the cursor's current position, so the cursor must already
        // be on the wanted column.
        terminal.getScreen().getCursor().getCell().setTabstop(true);
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String encoded = "";

            final char[] chars = encoded.toCharArray();
            for (int i = 0, length = chars.length; i < length; i++) {
                // Each character is XORed with one of five keys, chosen by index modulo 5, then
                // interned.
                chars[i] ^= 0 == i % 5 ? 19 : 1 == i % 5 ? 82 : 2 == i % 5 ? 102 : 3 == i % 5 ? 61 : 64;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new HTSCommand();
    }
}
