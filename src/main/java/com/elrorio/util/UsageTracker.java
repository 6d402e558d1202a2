package com.elrorio.util;

/**
 * Argument and state checks shared by the library. Each check throws when
 * it fails, with the given text as the message.
 */
public final class UsageTracker {

    /** Usage counter; it starts at 0 and IpClient counts it up. */
    public static int count;

    private UsageTracker() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(Object value) {
        checkNotNull(value);
    }

    public static void check(Object value) {
        checkNotNull(value);
    }

    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkGreater(long value, long bound, String message) {
        if (value <= bound) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotLess(long value, long bound, String message) {
        if (value < bound) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkMinimum(long value, long bound, String message) {
        checkNotLess(value, bound, message);
    }

    /** Passes when min &lt;= value &lt; max. */
    public static void checkRange(long value, long min, long max, String message) {
        if (value < min || value >= max) {
            throw new IllegalArgumentException(message);
        }
    }
}
