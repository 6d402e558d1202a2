/*
 * Singleton command whose send writes either a default sequence or a parameterised one ending in
 * 'y' to the terminal. Three strings are unmasked once in the static initializer with the same
 * five-value XOR key: the public canonical form and the two entries of sequences. sequences[0] is
 * written when there are no parameters and sequences[1] is the prefix for the numbered form, so
 * that index order must be kept.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

public class DECTSTCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static final DECTSTCommand instance;
    /**
     * Index 0 holds the no-parameter sequence and index 1 the prefix for parameterised output;
     * send relies on that order.
     */
    private static String[] sequences;

    static {
        // Sequences are stored XOR-masked and unmasked here
        String[] decoded = new String[2];
        String maskedCanonical = "".intern();
        char[] canonicalChars = new char[maskedCanonical.length()];
        maskedCanonical.getChars(0, canonicalChars.length, canonicalChars, 0);
        for (int i = 0; i < canonicalChars.length; ++i) {
            int n;
            // The key for index i is 10, 45, 22, 8 or 50 according to i % 5, so index 6 uses 45.
            switch (i % 5) {
                case 0: {
                    n = 10;
                    break;
                }
                case 1: {
                    n = 45;
                    break;
                }
                case 2: {
                    n = 22;
                    break;
                }
                case 3: {
                    n = 8;
                    break;
                }
                default: {
                    n = 50;
                }
            }
            canonicalChars[i] = (char)(canonicalChars[i] ^ n);
        }
        CANONICAL_FORM = new String(canonicalChars).intern();
        String maskedDefault = "".intern();
        char[] defaultChars = new char[maskedDefault.length()];
        maskedDefault.getChars(0, defaultChars.length, defaultChars, 0);
        for (int i = 0; i < defaultChars.length; ++i) {
            int n;
            switch (i % 5) {
                case 0: {
                    n = 10;
                    break;
                }
                case 1: {
                    n = 45;
                    break;
                }
                case 2: {
                    n = 22;
                    break;
                }
                case 3: {
                    n = 8;
                    break;
                }
                default: {
                    n = 50;
                }
            }
            defaultChars[i] = (char)(defaultChars[i] ^ n);
        }
        // Stored in slot 0, this is the sequence sent when send gets no parameters.
        decoded[0] = new String(defaultChars).intern();
        String maskedPrefix = "".intern();
        char[] prefixChars = new char[maskedPrefix.length()];
        maskedPrefix.getChars(0, prefixChars.length, prefixChars, 0);
        for (int i = 0; i < prefixChars.length; ++i) {
            int n;
            switch (i % 5) {
                case 0: {
                    n = 10;
                    break;
                }
                case 1: {
                    n = 45;
                    break;
                }
                case 2: {
                    n = 22;
                    break;
                }
                case 3: {
                    n = 8;
                    break;
                }
                default: {
                    n = 50;
                }
            }
            prefixChars[i] = (char)(prefixChars[i] ^ n);
        }
        // Slot 1 is the prefix that send extends with numbers.
        decoded[1] = new String(prefixChars).intern();
        sequences = decoded;
        instance = new DECTSTCommand();
    }

    public static DECTSTCommand getInstance() {
        return instance;
    }

    private DECTSTCommand() {
    }

    @Override
    public void execute(int[] params, Terminal terminal) {
    }

    @Override
    public void send(int[] params, Terminal terminal) {
        // Null and empty arrays both send sequences[0], not CANONICAL_FORM.
        if (params == null || params.length == 0) {
            terminal.send(sequences[0]);
            return;
        }
        // Each value is appended in order with ';' between values and a final 'y', so {2, 1}
        // produces sequences[1] followed by "2;1y".
        StringBuffer stringBuffer = new StringBuffer(sequences[1]);
        int running = 1;
        int index = 0;
        while (running != 0) {
            if (index >= params.length) {
                stringBuffer.append('y');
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
