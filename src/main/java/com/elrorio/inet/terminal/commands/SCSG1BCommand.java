/*
 * Designates US ASCII as the terminal's G1 character set, ignoring arguments. send emits a fixed
 * canonical form built once at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

/**
 * SCS command
 */
public class SCSG1BCommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static SCSG1BCommand instance;

    public static SCSG1BCommand getInstance() {
        return instance;
    }

    private SCSG1BCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        // Puts US ASCII back into G1, which SCSG10Command sets to special graphics. G0 is left as
        // it is.
        terminal.setG1(USAscii.getInstance());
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
                chars[i] ^= 0 == i % 5 ? 80 : 1 == i % 5 ? 14 : 2 == i % 5 ? 54 : 3 == i % 5 ? 96 : 97;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new SCSG1BCommand();
    }
}
