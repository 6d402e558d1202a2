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
        terminal.setG1(USAscii.getInstance());
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 80 : 1 == S3 % 5 ? 14 : 2 == S3 % 5 ? 54 : 3 == S3 % 5 ? 96 : 97;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new SCSG1BCommand();
    }
}
