/*
 * Singleton command for device status reports. execute walks the incoming parameters and answers
 * each recognised code: 5 sends a stored sequence and 6 delegates to CPRCommand's send. send
 * builds an outgoing request from parameters or falls back to the canonical form. The canonical
 * form and both entries of sequences are unmasked once in the static initializer with a shared
 * five-value XOR key.
 */
package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

public class DSRCommand implements ControlCommand {
    public static final String CANONICAL_FORM;
    private static final DSRCommand instance;
    /**
     * sequences[0] is the reply to code 5 and sequences[1] is the prefix used by send; both
     * handleCode and send depend on this order.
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
            // The key cycles by i % 5 through 35, 70, 45, 122 and 5, and all three strings decoded
            // here use that same cycle.
            switch (i % 5) {
                case 0: {
                    n = 35;
                    break;
                }
                case 1: {
                    n = 70;
                    break;
                }
                case 2: {
                    n = 45;
                    break;
                }
                case 3: {
                    n = 122;
                    break;
                }
                default: {
                    n = 5;
                }
            }
            canonicalChars[i] = (char)(canonicalChars[i] ^ n);
        }
        CANONICAL_FORM = new String(canonicalChars).intern();
        String maskedStatus = "".intern();
        char[] statusChars = new char[maskedStatus.length()];
        maskedStatus.getChars(0, statusChars.length, statusChars, 0);
        for (int i = 0; i < statusChars.length; ++i) {
            int n;
            switch (i % 5) {
                case 0: {
                    n = 35;
                    break;
                }
                case 1: {
                    n = 70;
                    break;
                }
                case 2: {
                    n = 45;
                    break;
                }
                case 3: {
                    n = 122;
                    break;
                }
                default: {
                    n = 5;
                }
            }
            statusChars[i] = (char)(statusChars[i] ^ n);
        }
        // Slot 0 holds what handleCode sends for code 5.
        decoded[0] = new String(statusChars).intern();
        String maskedPrefix = "".intern();
        char[] prefixChars = new char[maskedPrefix.length()];
        maskedPrefix.getChars(0, prefixChars.length, prefixChars, 0);
        for (int i = 0; i < prefixChars.length; ++i) {
            int n;
            switch (i % 5) {
                case 0: {
                    n = 35;
                    break;
                }
                case 1: {
                    n = 70;
                    break;
                }
                case 2: {
                    n = 45;
                    break;
                }
                case 3: {
                    n = 122;
                    break;
                }
                default: {
                    n = 5;
                }
            }
            prefixChars[i] = (char)(prefixChars[i] ^ n);
        }
        // Slot 1 holds the prefix that send extends with numbers and 'n'.
        decoded[1] = new String(prefixChars).intern();
        sequences = decoded;
        instance = new DSRCommand();
    }

    public static DSRCommand getInstance() {
        return instance;
    }

    private DSRCommand() {
    }

    @Override
    public void execute(int[] params, Terminal terminal) {
        // Nothing is sent when there are no parameters; unlike send, this method has no default
        // action.
        if (params == null || params.length <= 0) {
            return;
        }
        int index = 0;
        int running = 1;
        // Each parameter is answered separately and in order, so {5, 6} writes two replies; the
        // loop ends only through the break once index reaches the array length.
        while (running != 0) {
            if (index >= params.length) break;
            this.handleCode(params[index], terminal);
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
        // Yields sequences[1] + values joined by ';' + 'n', so {6} gives sequences[1] followed by
        // "6n".
        StringBuffer stringBuffer = new StringBuffer(sequences[1]);
        int running = 1;
        int index = 0;
        while (running != 0) {
            if (index >= params.length) {
                stringBuffer.append('n');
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

    /**
     * Codes other than 5 and 6 are ignored and produce no reply.
     */
    private void handleCode(int n, Terminal terminal) {
        switch (n) {
            case 5: {
                terminal.send(sequences[0]);
                return;
            }
            case 6: {
                // The reply is delegated to CPRCommand, passing null rather than this call's
                // parameters.
                CPRCommand.getInstance().send(null, terminal);
            }
        }
    }
}
