package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * NEL command
 */
public class NELCommand implements ControlCommand {
    public static final String CANONICAL_FORM;

    private final static NELCommand instance;

    public static NELCommand getInstance() {
        return instance;
    }

    private NELCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        Screen.Cursor cursor = terminal.getScreen().getCursor();
        cursor.scrollUp();
        cursor.moveHome();
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 123 : 1 == S3 % 5 ? 42 : 2 == S3 % 5 ? 65 : 3 == S3 % 5 ? 59 : 82;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new NELCommand();
    }
}
