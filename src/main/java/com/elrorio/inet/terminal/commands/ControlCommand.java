package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * <p/>
 * A VT100 or VT52 control command
 * </p>
 */
public interface ControlCommand {

    /**
     * Applies the command, received from the host, to the terminal
     *
     * @param parms    the command's numeric parameters, or null
     * @param terminal the terminal to operate on
     */
    void execute(int[] parms, Terminal terminal);

    /**
     * Sends the command, or its report, to the host
     *
     * @param parms    the command's numeric parameters, or null
     * @param terminal the terminal whose host receives it
     */
    void send(int[] parms, Terminal terminal);
}
