package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * IND command
 */
public class INDCommand implements ControlCommand {
    public static final String CANONICAL_FORM;

    private final static INDCommand instance;

    public static INDCommand getInstance() {
        return instance;
    }

    private INDCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        terminal.getScreen().getCursor().scrollUp();
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 103 : 1 == S3 % 5 ? 110 : 2 == S3 % 5 ? 104 : 3 == S3 % 5 ? 108 : 76;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new INDCommand();
    }
}
