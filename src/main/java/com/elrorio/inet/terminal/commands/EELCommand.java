/*
 * Singleton command that, when executed, asks the terminal's Screen to erase part of the current
 * line, and when sent writes a fixed canonical sequence. The sequence is unmasked once in the
 * static initializer with a five-value XOR key that cycles by index. Parameters are ignored in
 * both directions.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

public class EELCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static final EELCommand instance;

    static {
        // The sequence is stored XOR-masked and unmasked here
        String maskedCanonical = "".intern();
        char[] canonicalChars = new char[maskedCanonical.length()];
        maskedCanonical.getChars(0, canonicalChars.length, canonicalChars, 0);
        for (int i = 0; i < canonicalChars.length; ++i) {
            int n;
            // The keys by i % 5 are 112, 16, 103, 86 and 33.
            switch (i % 5) {
                case 0: {
                    n = 112;
                    break;
                }
                case 1: {
                    n = 16;
                    break;
                }
                case 2: {
                    n = 103;
                    break;
                }
                case 3: {
                    n = 86;
                    break;
                }
                default: {
                    n = 33;
                }
            }
            canonicalChars[i] = (char)(canonicalChars[i] ^ n);
        }
        CANONICAL_FORM = new String(canonicalChars).intern();
        instance = new EELCommand();
    }

    public static EELCommand getInstance() {
        return instance;
    }

    private EELCommand() {
    }

    @Override
    public void execute(int[] params, Terminal terminal) {
        Screen screen = terminal.getScreen();
        // Passes the cursor's current column and the last column, so the range depends on where
        // the cursor sits at call time.
        screen.eraseLine(screen.getCursor().column(), screen.getMaxCol());
    }

    @Override
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
