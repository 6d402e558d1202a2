/*
 * Resets terminal modes. execute walks the numeric modes in order and turns off each one it
 * recognizes. send rebuilds the sequence as a prefix, the semicolon-joined modes and a closing
 * 'l'. Unlike ELCommand, a null or empty list does nothing on execute rather than falling back to
 * a default mode. Both static strings are set before the shared instance is created.
 */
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
        // A null or empty array returns at once; an array length is never negative, so '<= 0' acts
        // as '== 0'.
        if (code == null || code.length <= 0) return;
        for (int i = 0; i < code.length; i++) {
            resetMode(code[i], terminal);
        }
    }

    /**
     * With no modes, the canonical form is sent. Modes {6, 7} send the prefix followed by "6;7l".
     */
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
        // Mode 2 replaces the terminal's command set with the VT52 set, 6 clears origin mode on
        // the screen, 7 clears autowrap and 20 clears LNM. Any other value is ignored. The loop in
        // execute keeps calling this method for the codes after a 2 in the same array.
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
            final String encoded = "";

            final char[] chars = encoded.toCharArray();
            for (int i = 0, length = chars.length; i < length; i++) {
                // This block and the next both use the same five XOR keys, chosen by index modulo
                // 5, each on its own literal.
                chars[i] ^= 0 == i % 5 ? 85 : 1 == i % 5 ? 124 : 2 == i % 5 ? 55 : 3 == i % 5 ? 112 : 54;
            }

            sequencePrefix = new String(chars).intern();
        }
    }

    static {
        {
            final String encoded = "";

            final char[] chars = encoded.toCharArray();
            for (int i = 0, length = chars.length; i < length; i++) {
                chars[i] ^= 0 == i % 5 ? 85 : 1 == i % 5 ? 124 : 2 == i % 5 ? 55 : 3 == i % 5 ? 112 : 54;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        // Created last, after sequencePrefix and CANONICAL_FORM are set, since static blocks run
        // in order.
        instance = new RMCommand();
    }
}
