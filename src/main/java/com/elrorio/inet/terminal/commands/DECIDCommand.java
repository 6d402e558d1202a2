/*
 * Singleton control command that, when executed, writes one fixed reply to the terminal and, when
 * sent, writes its canonical form. Both strings are produced once in the static initializer by
 * unmasking stored text. Callers reach the shared object through getInstance because the
 * constructor is private, and neither method reads its parameter array.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

public class DECIDCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static final DECIDCommand instance;
    /**
     * Reply written by execute; it is assigned only in the static initializer, before instance is
     * created.
     */
    private static String executeSequence;

    static {
        // Sequences are stored XOR-masked and unmasked here
        String maskedSequence = "".intern();
        // The masked text is copied into a fresh array so it can be unmasked in place, one char at
        // a time.
        char[] sequenceChars = new char[maskedSequence.length()];
        maskedSequence.getChars(0, sequenceChars.length, sequenceChars, 0);
        for (int i = 0; i < sequenceChars.length; ++i) {
            int n;
            // The key repeats every five characters: index 0 uses 118, 1 uses 34, 2 uses 63, 3
            // uses 35 and 4 uses 52, so index 7 (7 % 5 = 2) is XORed with 63.
            switch (i % 5) {
                case 0: {
                    n = 118;
                    break;
                }
                case 1: {
                    n = 34;
                    break;
                }
                case 2: {
                    n = 63;
                    break;
                }
                case 3: {
                    n = 35;
                    break;
                }
                default: {
                    n = 52;
                }
            }
            sequenceChars[i] = (char)(sequenceChars[i] ^ n);
        }
        // intern lets the result share identity with any equal interned string.
        executeSequence = new String(sequenceChars).intern();
        String maskedCanonical = "".intern();
        char[] canonicalChars = new char[maskedCanonical.length()];
        maskedCanonical.getChars(0, canonicalChars.length, canonicalChars, 0);
        // The same five-value key cycle as above is applied to the canonical text.
        for (int i = 0; i < canonicalChars.length; ++i) {
            int n;
            switch (i % 5) {
                case 0: {
                    n = 118;
                    break;
                }
                case 1: {
                    n = 34;
                    break;
                }
                case 2: {
                    n = 63;
                    break;
                }
                case 3: {
                    n = 35;
                    break;
                }
                default: {
                    n = 52;
                }
            }
            canonicalChars[i] = (char)(canonicalChars[i] ^ n);
        }
        CANONICAL_FORM = new String(canonicalChars).intern();
        // The instance is created last, so both strings are already set by the time getInstance
        // can return it.
        instance = new DECIDCommand();
    }

    public static DECIDCommand getInstance() {
        return instance;
    }

    private DECIDCommand() {
    }

    @Override
    public void execute(int[] params, Terminal terminal) {
        // params is not read, so the same reply is sent every time.
        terminal.send(executeSequence);
    }

    @Override
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
