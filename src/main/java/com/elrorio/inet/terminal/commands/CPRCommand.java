/*
 * Replies to a cursor position query by sending the cursor's row, a ';', its column and a closing
 * 'R' after a fixed prefix. One shared instance serves every terminal.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * <p/>
 * Cursor Position Report Command
 * </p>
 */
public class CPRCommand implements ControlCommand {
    public static final String CANONICAL_FORM 					= "";

    private static final CPRCommand instance = new CPRCommand();
    private static String prefix												= "";

    public static final CPRCommand getInstance() {
        return instance;
    }

    private CPRCommand() {
    }

    /**
     * Receiving a report changes no state, so this does nothing.
     */
    public void execute(int[] parms, Terminal terminal) {
        //ignore
    }

    /**
     * A cursor at row 3, column 7 yields "3;7R" after the prefix. The parms argument is not read.
     */
    public void send(int[] parms, Terminal terminal) {
        Screen.Cursor cursor = terminal.getScreen().getCursor();
        terminal.send(new StringBuffer(prefix).
                append(cursor.row()).
                append(';').
                append(cursor.column()).
                append('R').toString());
    }
}
