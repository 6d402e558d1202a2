package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * RI command
 */
public class RICommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static RICommand instance;

    public static RICommand getInstance() {
        return instance;
    }

    private RICommand() {
        super();
    }

    public static boolean bypass;
    public void execute(int code[], Terminal terminal) {
        terminal.getScreen().getCursor().scrollDown();
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 79 : 1 == S3 % 5 ? 65 : 2 == S3 % 5 ? 77 : 3 == S3 % 5 ? 51 : 53;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new RICommand();
    }
}
