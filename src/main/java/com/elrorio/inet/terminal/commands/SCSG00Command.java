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
        terminal.setG0(SpecialGraphic.getInstance());
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 88 : 1 == S3 % 5 ? 5 : 2 == S3 % 5 ? 81 : 3 == S3 % 5 ? 112 : 19;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new SCSG00Command();
    }
}
