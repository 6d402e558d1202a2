/*
 * Designates the special graphics set as the terminal's G1 character set, ignoring arguments. send
 * emits a fixed canonical form built once at class load.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * SCS command
 */
public class SCSG10Command implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static SCSG10Command instance;

    public static SCSG10Command getInstance() {
        return instance;
    }

    private SCSG10Command() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        // Only G1 changes. SCSG00Command puts the same set into G0, and SCSG1BCommand puts US
        // ASCII back into G1.
        terminal.setG1(SpecialGraphic.getInstance());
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
                chars[i] ^= 0 == i % 5 ? 93 : 1 == i % 5 ? 24 : 2 == i % 5 ? 119 : 3 == i % 5 ? 100 : 96;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        instance = new SCSG10Command();
    }
}
