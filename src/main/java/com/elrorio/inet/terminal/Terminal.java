package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.ControlCommand;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * A VT100 terminal, which can switch to VT52 mode. It shows the text that the
 * host sends on its screen and runs each escape sequence through the command
 * that the current command set gives for it; replies go to the host's
 * output stream.
 */
public class Terminal {

    private static final char ESC = 27;

    private final Screen screen;
    private final OutputStream output;
    private CommandSet commandSet = VT100Set.getInstance();
    private CharSet g0 = USAscii.getInstance();
    private CharSet g1 = USAscii.getInstance();
    private boolean shiftOut = false;
    private boolean autoWrap = true;
    private boolean lnm = false;
    private boolean wrapPending = false;
    private StringBuffer sequence = null;

    /**
     * @param output  the stream to the host
     * @param rows    the number of rows of the screen
     * @param columns the number of columns of the screen
     */
    public Terminal(OutputStream output, int rows, int columns) {
        this.output = output;
        screen = new Screen(rows, columns);
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * Writes text to the host.
     */
    public void send(String text) {
        try {
            output.write(text.getBytes(StandardCharsets.ISO_8859_1));
            output.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Takes what the host sent: characters are shown, escape sequences and
     * control characters are carried out. A sequence may span calls.
     */
    public synchronized void receive(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ESC) {
                sequence = new StringBuffer();
            } else if (sequence != null) {
                sequence.append(c);
                if (isComplete()) {
                    String received = sequence.toString();
                    sequence = null;
                    run(received);
                }
            } else if (c == 127) {
                // DEL is ignored
            } else if (c >= ' ') {
                print(c);
            } else {
                ControlCommand command = commandSet.getCommand(String.valueOf(c));
                if (command != null) {
                    command.execute(null, this);
                } else {
                    control(c);
                }
            }
        }
    }

    // A control sequence ends with its final character, a sequence with
    // intermediate characters (such as a character set designation) with its
    // first character after them, a VT52 cursor address after two.
    private boolean isComplete() {
        char first = sequence.charAt(0);
        int length = sequence.length();
        if (first == '[' && commandSet instanceof VT100Set) {
            char last = sequence.charAt(length - 1);
            return length > 1 && last >= 0x40 && last <= 0x7e;
        }
        if (first >= 0x20 && first <= 0x2f) {
            return sequence.charAt(length - 1) >= 0x30;
        }
        return (first == 'Y' && commandSet instanceof VT52Set) ? length == 3 : true;
    }

    private void run(String received) {
        String key = received;
        int[] parms = null;
        if (received.charAt(0) == '[' && received.length() > 1) {
            key = "[" + received.charAt(received.length() - 1);
            String digits = received.substring(1, received.length() - 1).replace("?", "");
            String[] fields = digits.split(";", -1);
            parms = new int[digits.length() == 0 ? 0 : fields.length];
            try {
                for (int i = 0; i < parms.length; i++) {
                    parms[i] = fields[i].length() == 0 ? 0 : Integer.parseInt(fields[i]);
                }
            } catch (NumberFormatException e) {
                return; // a sequence that cannot be read is skipped
            }
        } else if (received.charAt(0) == 'Y' && received.length() == 3) {
            key = "Y";
            parms = new int[] {received.charAt(1) - 31, received.charAt(2) - 31};
        }
        ControlCommand command = commandSet.getCommand(key);
        if (command != null) {
            command.execute(parms, this);
            wrapPending = false;
        }
    }

    private void print(char c) {
        Screen.Cursor cursor = screen.getCursor();
        if (wrapPending) {
            cursor.scrollUp();
            cursor.moveHome();
            wrapPending = false;
        }
        cursor.getCell().setChar((shiftOut ? g1 : g0).map(c));
        if (cursor.column() < screen.getMaxCol()) {
            cursor.moveRight(1);
        } else {
            wrapPending = autoWrap;
        }
    }

    private void control(char c) {
        Screen.Cursor cursor = screen.getCursor();
        wrapPending = false;
        switch (c) {
            case '\r':
                cursor.moveHome();
                break;
            case '\n':
            case 11:
            case 12:
                cursor.scrollUp();
                if (lnm) {
                    cursor.moveHome();
                }
                break;
            case '\b':
                cursor.moveLeft(1);
                break;
            case 14:
                shiftOut = true;
                break;
            case 15:
                shiftOut = false;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the character set that the terminal prints through now (VT52
     * graphics and ASCII modes).
     */
    public void setCharSet(CharSet charSet) {
        if (shiftOut) {
            g1 = charSet;
        } else {
            g0 = charSet;
        }
    }

    public void setG0(CharSet charSet) {
        g0 = charSet;
    }

    public void setG1(CharSet charSet) {
        g1 = charSet;
    }

    /**
     * Sets the commands that received sequences run: VT100Set or VT52Set.
     */
    public void setCommandSet(CommandSet commandSet) {
        this.commandSet = commandSet;
    }

    public void setAutoWrapMode(boolean autoWrap) {
        this.autoWrap = autoWrap;
    }

    /**
     * In line feed/new line mode a line feed also returns the carriage.
     */
    public void setLNMMode(boolean lnm) {
        this.lnm = lnm;
    }
}
