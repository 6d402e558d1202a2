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
        terminal.setG0(USAscii.getInstance());
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 23 : 1 == S3 % 5 ? 91 : 2 == S3 % 5 ? 61 : 3 == S3 % 5 ? 64 : 72;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new SCSG0BCommand();
    }
}
