package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.VT100Set;

public class ANSICommand implements ControlCommand {
    public static final String CANONICAL_FORM 					= "";

    private static final ANSICommand instance = new ANSICommand();

    public static ANSICommand getInstance() {
        return instance;
    }

    private ANSICommand() {
    }

    /**
     * Sets the command set of the terminal to the ANSI command set
     *
     * @param parms	parameters; expected null param value
     * @param terminal the terminal to operate on
     */
    public void execute(int[] parms, Terminal terminal) {
        terminal.setCommandSet(VT100Set.getInstance());
    }

    public void send(int[] parms, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
