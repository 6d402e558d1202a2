package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * <p/>
 * Cursor Home Command
 * </p>
 */
public class CUHCommand implements ControlCommand {
    public static final String CANONICAL_FORM 					= "";

    private static final CUHCommand instance = new CUHCommand();

    public static CUHCommand getInstance() {
        return instance;
    }

    private CUHCommand() {
    }

    /**
     * Position the cursor at 1,1. There are no parameters
     * associated with this command
     *
     * @param parms    parameter
     * @param terminal the terminal to operate on
     */
    public void execute(int[] parms, Terminal terminal) {
        terminal.getScreen().getCursor().moveTo(1, 1);
    }

    public void send(int[] parms, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
