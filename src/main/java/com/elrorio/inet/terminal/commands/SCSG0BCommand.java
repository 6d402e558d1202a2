/*
 * Designates US ASCII as the terminal's G0 character set, ignoring arguments. send emits a fixed
 * canonical form built once at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

/**
 * SCS command
 */
public class SCSG0BCommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static SCSG0BCommand instance;

    public static SCSG0BCommand getInstance() {
        return instance;
    }

    private SCSG0BCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        // Puts US ASCII back into G0, which SCSG00Command sets to special graphics. G1 is left as
        // it is.
        terminal.setG0(USAscii.getInstance());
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
                chars[i] ^= 0 == i % 5 ? 23 : 1 == i % 5 ? 91 : 2 == i % 5 ? 61 : 3 == i % 5 ? 64 : 72;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new SCSG0BCommand();
    }
}
