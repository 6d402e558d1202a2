package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * <p/>
 * Device Attributes Command
 * </p>
 */
public class DACommand implements ControlCommand {
    public static final String CANONICAL_FORM 					= "";
    private static String[] sequences								= {"", ""};

    private static final DACommand instance = new DACommand();

    public static DACommand getInstance() {
        return instance;
    }

    private DACommand() {
    }

    /**
     * Sends the device attributes reply
     * sequence to the terminal
     *
     * @param parms	parameter; expected null param value
     * @param terminal the terminal to operate on
     */
    public void execute(int[] parms, Terminal terminal) {
        terminal.send(sequences[0]);
    }

    public void send(int[] parms, Terminal terminal) {
        if (parms == null || parms.length == 0) {
            terminal.send(CANONICAL_FORM);
        } else {
            StringBuffer result = new StringBuffer(sequences[1]);

            for (int i = 0; i < parms.length; i++) {
                result.append(parms[i]);

                if (i < (parms.length - 1)) {
                    result.append(';');
                }
            }

            result.append('c');

            terminal.send(result.toString());
        }
    }
}
