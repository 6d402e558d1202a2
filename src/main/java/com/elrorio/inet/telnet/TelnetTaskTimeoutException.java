/*
 * Carries the TelnetTask that did not complete in time, so a caller catching it can inspect that
 * task; the message joins two static strings around the task's timeout value.
 */
package com.elrorio.inet.telnet;

public class TelnetTaskTimeoutException extends TelnetException {
    private TelnetTask task;

    /**
     * Constructs a new TelnetTaskTimeoutException instance.
     *
     * @param task the task that timed out
     */
    public TelnetTaskTimeoutException(TelnetTask task) {
        // A null task throws NullPointerException here, before the field is set.
        super(strings[0] + task.getTimeout() + strings[1]);
        this.task = task;
    }

    /**
     * Gets the task that timed out.
     *
     * @return the task that timed out
     */
    public TelnetTask getTask() {
        return task;
    }

    static {
        String[] s = new String[2];
        s[0] = decode("");
        s[1] = decode("");
        strings = s;
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char currentChar = chars[i];
            // Each character is XORed with one of five constants chosen by its index modulo 5, so
            // the key repeats every five characters; the result is interned.
            switch(i%5) {
                case 0:
                    chars[i] = (char) (currentChar ^ 58);
                    break;
                case 1:
                    chars[i] = (char)(currentChar ^ 72);
                    break;
                case 2:
                    chars[i] = (char)(currentChar ^ 63);
                    break;
                case 3:
                    chars[i] = (char)(currentChar ^ 65);
                    break;
                default:
                    chars[i] = (char)(currentChar ^ 89);
                    break;
            }
        }
        return new String(chars).intern();
    }
    private static String[] strings;
}
