package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.VT52Set;

/**
 * RM command
 * <mode>[;<mode>]l
 */
public class RMCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static String sequencePrefix;

    private final static RMCommand instance;

    public static RMCommand getInstance() {
        return instance;
    }

    private RMCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        if (code == null || code.length <= 0) return;
        for (int i = 0; i < code.length; i++) {
            resetMode(code[i], terminal);
        }
    }

    public void send(int code[], Terminal terminal) {
        if (code == null || code.length == 0) {
            terminal.send(CANONICAL_FORM);
            return;
        }
        StringBuffer command = new StringBuffer(sequencePrefix);
        for (int i = 0; i < code.length; i++) {
            command.append(code[i]);
            if (i < code.length - 1) {
                command.append(';');
            }
        }
        command.append('l');
        terminal.send(command.toString());
    }

    private void resetMode(int mode, Terminal terminal) {
        switch (mode) {
            case 2: // VT52 mode
                terminal.setCommandSet(VT52Set.getInstance());
                return;
            case 6: // Origin mode
                terminal.getScreen().setOriginMode(false);
                return;
            case 7: // Autowrap mode
                terminal.setAutoWrapMode(false);
                return;
            case 20: // Automatic Newline (LNM)
                terminal.setLNMMode(false);
                return;
        }
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 85 : 1 == S3 % 5 ? 124 : 2 == S3 % 5 ? 55 : 3 == S3 % 5 ? 112 : 54;
            }

            sequencePrefix = new String(S2).intern();
        }
    }

    static {
        {
            final String S1 = "";

            final char[] S2 = S1.toCharArray();
            for (int S3 = 0, S4 = S2.length; S3 < S4; S3++) {
                S2[S3] ^= 0 == S3 % 5 ? 85 : 1 == S3 % 5 ? 124 : 2 == S3 % 5 ? 55 : 3 == S3 % 5 ? 112 : 54;
            }

            CANONICAL_FORM = new String(S2).intern();
        }
    }

    static {
        instance = new RMCommand();
    }
}
