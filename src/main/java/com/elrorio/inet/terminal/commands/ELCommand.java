/*
 * Handles the erase-in-line control sequence through one shared instance. execute applies each
 * numeric mode to the screen, relative to the cursor column. send builds the outgoing sequence
 * from a prefix, the modes joined by semicolons, and a closing 'K'. Both static strings are set in
 * static blocks that run before the block creating the instance, so send never sees them unset.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * EL command
 * <mode>[;<mode>]K
 */
public class ELCommand implements ControlCommand {
    public final static String CANONICAL_FORM;
    private static String sequencePrefix;

    private final static ELCommand instance;

    public static ELCommand getInstance() {
        return instance;
    }

    private ELCommand() {
        super();
    }

    /**
     * A null or empty mode list is treated as mode 0, so the line is erased from the cursor to the
     * end. Several modes are applied in array order: {1, 0} erases before the cursor and then
     * after it.
     */
    public void execute(int code[], Terminal terminal) {
        if (code == null || code.length == 0) {
            eraseLineMode(0, terminal);
            return;
        }
        for (int i = 0; i < code.length; i++) {
            eraseLineMode(code[i], terminal);
        }
    }

    /**
     * With no modes, the fixed canonical form is sent instead. Modes {0, 2} produce the prefix
     * followed by "0;2K".
     */
    public void send(int code[], Terminal terminal) {
        if (code == null || code.length == 0) {
            terminal.send(CANONICAL_FORM);
            return;
        }
        StringBuffer command = new StringBuffer(sequencePrefix);
        for (int i = 0; i < code.length; i++) {
            command.append(code[i]);
            // The separator goes only between values, so no semicolon comes before the final 'K'.
            if (i < code.length - 1) {
                command.append(';');
            }
        }
        command.append('K');
        terminal.send(command.toString());
    }

    /**
     * @param mode  0 = from cursor to end of line
     *              1 = from beginning of line to cursor
     *              2 = entire line
     * @param terminal
     */
    private void eraseLineMode(int mode, Terminal terminal) {
        Screen screen = terminal.getScreen();

        int col = screen.getCursor().column();
        int maxCol = screen.getMaxCol();
        // Columns start at 1 here: modes 1 and 2 begin at column 1 and end at the cursor column or
        // at getMaxCol. Any other mode value matches no case and leaves the line unchanged.
        switch (mode) {
            case 0: // erase forward
                screen.eraseLine(col, maxCol);
                break;
            case 1: // erase backward
                screen.eraseLine(1, col);
                break;
            case 2: // erase line
                screen.eraseLine(1, maxCol);
                break;
        }
    }

    static {
        {
            final String encoded = "";

            final char[] chars = encoded.toCharArray();
            // Each character is XORed with one of five key values, chosen by its index modulo 5.
            // The result is interned and used as the prefix in send.
            for (int i = 0, length = chars.length; i < length; i++) {
                chars[i] ^= 0 == i % 5 ? 119 : 1 == i % 5 ? 31 : 2 == i % 5 ? 42 : 3 == i % 5 ? 33 : 50;
            }

            sequencePrefix = new String(chars).intern();
        }
    }

    static {
        {
            final String encoded = "";

            final char[] chars = encoded.toCharArray();
            // Same five-key XOR as the prefix block, applied to a separate literal, giving the
            // form sent when there are no modes.
            for (int i = 0, length = chars.length; i < length; i++) {
                chars[i] ^= 0 == i % 5 ? 119 : 1 == i % 5 ? 31 : 2 == i % 5 ? 42 : 3 == i % 5 ? 33 : 50;
            }

            CANONICAL_FORM = new String(chars).intern();
        }
    }

    static {
        // Static blocks run in source order, so the instance is created after both strings are
        // assigned.
        instance = new ELCommand();
    }
}
