package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

/**
 * <p/>
 * Sets the homogeneous setting mode to USASCII
 * </p>
 */
public class AMCommand implements ControlCommand {
    public static final String CANONICAL_FORM 					= "";

    private static final AMCommand instance = new AMCommand();

    public static AMCommand getInstance() {
        return instance;
    }

    private AMCommand() {
    }

    /**
     * Sets the homogeneous setting mode to USASCII
     *
     * @param parms    parameters; expected null param value
     * @param terminal the terminal to operate on
     */
    public void execute(int[] parms, Terminal terminal) {
        terminal.setCharSet(USAscii.getInstance());
    }

    public void send(int[] parms, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
