/*
 * Singleton command for erasing the display. execute maps each incoming parameter to one of three
 * Screen erase calls, and send formats an outgoing sequence ending in 'J'. With no parameters,
 * execute behaves as if it were given 0 and send writes the canonical form. The prefix and
 * canonical form are unmasked once in the static initializer with a five-value repeating XOR key.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

public class EDCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static final EDCommand instance;
    /**
     * Prefix that send follows with the numeric parameters and 'J'.
     */
    private static String prefix;

    static {
        // Sequences are stored XOR-masked and unmasked here
        String maskedPrefix = "".intern();
        char[] prefixChars = new char[maskedPrefix.length()];
        maskedPrefix.getChars(0, prefixChars.length, prefixChars, 0);
        for (int i = 0; i < prefixChars.length; ++i) {
            int n;
            // The key for position i is 97, 51, 9, 97 or 28, chosen by i % 5; the canonical text
            // uses the same cycle.
            switch (i % 5) {
                case 0: {
                    n = 97;
                    break;
                }
                case 1: {
                    n = 51;
                    break;
                }
                case 2: {
                    n = 9;
                    break;
                }
                case 3: {
                    n = 97;
                    break;
                }
                default: {
                    n = 28;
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
                    n = 97;
                    break;
                }
                case 1: {
                    n = 51;
                    break;
                }
                case 2: {
                    n = 9;
                    break;
                }
                case 3: {
                    n = 97;
                    break;
                }
                default: {
                    n = 28;
                }
            }
            canonicalChars[i] = (char)(canonicalChars[i] ^ n);
        }
        CANONICAL_FORM = new String(canonicalChars).intern();
        instance = new EDCommand();
    }

    public static EDCommand getInstance() {
        return instance;
    }

    private EDCommand() {
    }

    @Override
    public void execute(int[] params, Terminal terminal) {
        // Missing parameters default to code 0.
        if (params == null || params.length == 0) {
            this.eraseDisplay(0, terminal);
            return;
        }
        int index = 0;
        int running = 1;
        // Every parameter is applied in order, so {1, 0} makes two erase calls; the loop exits
        // through the break once index passes the last parameter.
        while (running != 0) {
            if (index >= params.length) break;
            this.eraseDisplay(params[index], terminal);
            running = 1;
            ++index;
        }
    }

    @Override
    public void send(int[] params, Terminal terminal) {
        if (params == null || params.length == 0) {
            terminal.send(CANONICAL_FORM);
            return;
        }
        // Builds prefix + values joined by ';' + 'J', so {2} produces the prefix followed by "2J".
        StringBuffer stringBuffer = new StringBuffer(prefix);
        int running = 1;
        int index = 0;
        while (running != 0) {
            if (index >= params.length) {
                stringBuffer.append('J');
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

    private void eraseDisplay(int n, Terminal terminal) {
        Screen screen = terminal.getScreen();
        // Code 0 passes the last row and column to erase(int, int), code 1 passes row 1 and column
        // 1, and code 2 calls the no-argument erase; any other value changes nothing.
        switch (n) {
            case 0: {
                screen.erase(screen.getMaxRow(), screen.getMaxCol());
                return;
            }
            case 1: {
                screen.erase(1, 1);
                return;
            }
            case 2: {
                screen.erase();
            }
        }
    }
}
