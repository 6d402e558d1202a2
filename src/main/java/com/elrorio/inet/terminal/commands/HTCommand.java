/*
 * Performs a horizontal tab by stepping the screen cursor right until it sits on a tab-stop cell
 * or reaches the last column. send emits a literal tab character.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * HT command
 */
public class HTCommand implements ControlCommand {
    public static final String CANONICAL_FORM = "\t";

    private final static HTCommand instance;

    public static HTCommand getInstance() {
        return instance;
    }

    private HTCommand() {
        super();
    }

    public void execute(int code[], Terminal terminal) {
        Screen screen = terminal.getScreen();
        Screen.Cursor cursor = screen.getCursor();
        // The first step happens before any check, so a cursor already on a tab stop still moves
        // on to the next one. The loop also ends at maxCol when no stop lies ahead.
        cursor.moveRight(1);
        while (true) {
            if (shouldStopTab(cursor, screen.getMaxCol())) {
                return;
            }
            cursor.moveRight(1);
        }
    }

    private boolean shouldStopTab(Screen.Cursor cursor, final int maxCol) {
        return cursor.column() == maxCol || cursor.getCell().isTabstop();
    }

    public void send(int code[], Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    static {
        instance = new HTCommand();
    }
}
