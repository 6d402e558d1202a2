/*
 * Executes the index control by asking the screen cursor to scroll up, ignoring any arguments.
 * send emits a fixed canonical form built at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * IND command
 */
public class INDCommand implements ControlCommand {
    public static final String CANONICAL_FORM;

    private final static INDCommand instance;

    public static INDCommand getInstance() {
        return instance;
    }

    private INDCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        terminal.getScreen().getCursor().scrollUp();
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
                // result is interned as the canonical form.
                chars[i] ^= 0 == i % 5 ? 103 : 1 == i % 5 ? 110 : 2 == i % 5 ? 104 : 3 == i % 5 ? 108 : 76;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        // The instance is created after CANONICAL_FORM is assigned, because static blocks run in
        // source order.
        instance = new INDCommand();
    }
}
