package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * <p/>
 * Cursor Down Command
 * </p>
 */
public class CUDCommand implements ControlCommand {
    public static final String CANONICAL_FORM 					= "";

    private static final CUDCommand instance = new CUDCommand();

    public static final CUDCommand getInstance() {
        return instance;
    }

    private CUDCommand() {
    }

    /**
     * Moves the cursor down <B>n</B> rows
     *
     * @param parms    parameter; should one element containing <B>n</B>
     * @param terminal the terminal to operate on
     */
    public void execute(int[] parms, Terminal terminal) {
        int n = parms == null || parms.length == 0 ? 1 : parms[0];
        n = n == 0 ? 1 : n;
        terminal.getScreen().getCursor().moveDown(n);
    }

    public void send(int[] parms, Terminal terminal) {
        if (parms == null || parms.length == 0) {
            terminal.send(CANONICAL_FORM);
        } else {
            terminal.send(new StringBuffer(CANONICAL_FORM).insert(2, parms[0]).toString());
        }
    }
}
