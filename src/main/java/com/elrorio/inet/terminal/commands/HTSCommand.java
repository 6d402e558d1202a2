package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * HTS command
 */
public class HTSCommand implements ControlCommand {
    public final static String CANONICAL_FORM;

    private final static HTSCommand instance;

    public static HTSCommand getInstance() {
        return instance;
    }

    private HTSCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        terminal.getScreen().getCursor().getCell().setTabstop(true);
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 19 : 1 == S3 % 5 ? 82 : 2 == S3 % 5 ? 102 : 3 == S3 % 5 ? 61 : 64;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new HTSCommand();
    }
}
