/*
 * Singleton command that, when executed, erases the screen through the two-argument erase with the
 * last row and column, and when sent writes its canonical sequence. That sequence is unmasked once
 * in the static initializer with a five-value XOR key chosen by index modulo 5. Neither method
 * reads params.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

public class EESCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static final EESCommand instance;

    static {
        // The sequence is stored XOR-masked and unmasked here
        String maskedCanonical = "".intern();
        char[] canonicalChars = new char[maskedCanonical.length()];
        maskedCanonical.getChars(0, canonicalChars.length, canonicalChars, 0);
        for (int i = 0; i < canonicalChars.length; ++i) {
            int n;
            // The keys by i % 5 are 34, 14, 45, 91 and 69.
            switch (i % 5) {
                case 0: {
                    n = 34;
                    break;
                }
                case 1: {
                    n = 14;
                    break;
                }
                case 2: {
                    n = 45;
                    break;
                }
                case 3: {
                    n = 91;
                    break;
                }
                default: {
                    n = 69;
                }
            }
            canonicalChars[i] = (char)(canonicalChars[i] ^ n);
        }
        CANONICAL_FORM = new String(canonicalChars).intern();
        instance = new EESCommand();
    }

    public static EESCommand getInstance() {
        return instance;
    }

    private EESCommand() {
    }

    @Override
    public void execute(int[] params, Terminal terminal) {
        Screen screen = terminal.getScreen();
        // This is the same call EDCommand makes for code 0, but it reads no parameter.
        screen.erase(screen.getMaxRow(), screen.getMaxCol());
    }

    @Override
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
