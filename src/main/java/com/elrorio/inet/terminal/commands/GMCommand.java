package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * GM command: switches to the special graphics character set
 */
public class GMCommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static GMCommand instance;

    public static GMCommand getInstance() {
        return instance;
    }

    private GMCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        terminal.setCharSet(SpecialGraphic.getInstance());
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 98 : 1 == S3 % 5 ? 64 : 2 == S3 % 5 ? 62 : 3 == S3 % 5 ? 51 : 95;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new GMCommand();
    }
}
