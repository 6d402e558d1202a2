/*
 * Designates the special graphics set as the terminal's G0 character set, ignoring arguments. send
 * emits a fixed canonical form built at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * SCS command
 */
public class SCSG00Command implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static SCSG00Command instance;

    public static SCSG00Command getInstance() {
        return instance;
    }

    private SCSG00Command() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        // Only the G0 slot changes. SCSG10Command puts the same set into G1, and SCSG0BCommand
        // puts US ASCII back into G0.
        terminal.setG0(SpecialGraphic.getInstance());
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
                chars[i] ^= 0 == i % 5 ? 88 : 1 == i % 5 ? 5 : 2 == i % 5 ? 81 : 3 == i % 5 ? 112 : 19;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new SCSG00Command();
    }
}
