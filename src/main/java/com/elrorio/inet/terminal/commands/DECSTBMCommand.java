/*
 * Singleton command for setting the screen's top and bottom margins. execute applies incoming
 * parameters to the terminal's Screen, and send builds an outgoing sequence from parameters. A
 * prefix and a canonical form are unmasked once in the static initializer with a five-value
 * repeating XOR key, and both methods depend on them being ready. send falls back to the canonical
 * form when it is given no parameters.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

public class DECSTBMCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static final DECSTBMCommand instance;
    /**
     * Start of every parameterised sequence that send builds; the final 'r' is appended after the
     * numbers.
     */
    private static String prefix;

    static {
        // Sequences are stored XOR-masked and unmasked here
        String maskedPrefix = "".intern();
        char[] prefixChars = new char[maskedPrefix.length()];
        maskedPrefix.getChars(0, prefixChars.length, prefixChars, 0);
        for (int i = 0; i < prefixChars.length; ++i) {
            int n;
            // The key cycles by i % 5 through 111, 10, 65, 112 and 108, and the canonical text
            // below is unmasked with the same cycle.
            switch (i % 5) {
                case 0: {
                    n = 111;
                    break;
                }
                case 1: {
                    n = 10;
                    break;
                }
                case 2: {
                    n = 65;
                    break;
                }
                case 3: {
                    n = 112;
                    break;
                }
                default: {
                    n = 108;
                }
            }
            prefixChars[i] = (char)(prefixChars[i] ^ n);
        }
        prefix = new String(prefixChars).intern();
        String maskedCanonical = "".intern();
        char[] canonicalChars = new char[maskedCanonical.length()];
        maskedCanonical.getChars(0, canonicalChars.length, canonicalChars, 0);
        for (int i = 0; i < canonicalChars.length; ++i) {
            int n;
            switch (i % 5) {
                case 0: {
                    n = 111;
                    break;
                }
                case 1: {
                    n = 10;
                    break;
                }
                case 2: {
                    n = 65;
                    break;
                }
                case 3: {
                    n = 112;
                    break;
                }
                default: {
                    n = 108;
                }
            }
            canonicalChars[i] = (char)(canonicalChars[i] ^ n);
        }
        CANONICAL_FORM = new String(canonicalChars).intern();
        instance = new DECSTBMCommand();
    }

    public static DECSTBMCommand getInstance() {
        return instance;
    }

    private DECSTBMCommand() {
    }

    @Override
    public void execute(int[] params, Terminal terminal) {
        Screen screen = terminal.getScreen();
        // With no parameters the margins are reset to the full screen, from row 1 through the last
        // row.
        if (params == null || params.length == 0) {
            screen.setMargins(1, screen.getMaxRow());
            return;
        }
        // A zero top is treated as the default row 1; other values, including negative ones, are
        // passed on unchanged.
        int top = params[0] == 0 ? 1 : params[0];
        int bottom = screen.getMaxRow();
        // Only the first two parameters are read; for {5, 0} the zero bottom becomes getMaxRow,
        // giving setMargins(5, maxRow).
        if (params.length > 1) {
            bottom = params[1] == 0 ? screen.getMaxRow() : params[1];
        }
        screen.setMargins(top, bottom);
    }

    @Override
    public void send(int[] params, Terminal terminal) {
        if (params == null || params.length == 0) {
            terminal.send(CANONICAL_FORM);
            return;
        }
        // Builds prefix + params joined by ';' + 'r', so {3, 20} yields the prefix followed by
        // "3;20r".
        StringBuffer stringBuffer = new StringBuffer(prefix);
        int running = 1;
        int index = 0;
        // running drops to 0 only after every parameter has been appended; the separator is
        // skipped after the last value, so no ';' comes directly before the 'r'.
        while (running != 0) {
            if (index >= params.length) {
                stringBuffer.append('r');
                terminal.send(stringBuffer.toString());
                running = 0;
                continue;
            }
            stringBuffer.append(params[index]);
            if (index < params.length - 1) {
                stringBuffer.append(';');
            }
            ++index;
        }
    }
}
