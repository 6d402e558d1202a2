package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * <p/>
 * Cursor Position Command
 * </p>
 */
public class CUPCommand implements ControlCommand {
    public static final String CANONICAL_FORM 					= "";

    private static final CUPCommand instance = new CUPCommand();
    private static String prefix												= "";

    public static final CUPCommand getInstance() {
        return instance;
    }

    private CUPCommand() {
    }

    /**
     * Moves the cursor to (<B>n</B>,<B>m</B>). If there are no parameters,
     * the cursor is moved to (1,1)
     *
     * @param parms    parameters; may contain one element for <B>n</B> or two elements; one for <B>n</B> and one for <B>m</B>
     * @param terminal the terminal to operate on
     */
    public void execute(int[] parms, Terminal terminal) {
        int n = 1;
        int m = 1;

        if (parms != null) {
            if (parms.length > 0) {
                n = parms[0];
            }

            if (parms.length > 1) {
                m = parms[1];
            }
        }

        terminal.getScreen().getCursor().moveTo(n, m);
    }


    public void send(int[] parms, Terminal terminal) {
        if (parms == null || parms.length == 0) {
            terminal.send(CANONICAL_FORM);
        } else {
            StringBuffer result = new StringBuffer(prefix);

            if (parms.length > 0) {
                result.append(parms[0]);
            }

            if (parms.length > 1) {
                result.append(';').append(parms[1]);
            }

            result.append('H');

            terminal.send(result.toString());
        }
    }
}
