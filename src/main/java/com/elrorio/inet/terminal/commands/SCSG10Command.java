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
        terminal.setG1(SpecialGraphic.getInstance());
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 93 : 1 == S3 % 5 ? 24 : 2 == S3 % 5 ? 119 : 3 == S3 % 5 ? 100 : 96;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new SCSG10Command();
    }
}
