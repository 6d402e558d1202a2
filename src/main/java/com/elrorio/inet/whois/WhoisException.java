package com.elrorio.inet.whois;

/**
 * Thrown when a whois request fails.
 */
public class WhoisException extends Exception {

    /** Control flag read by WhoisBeanInfo; it starts at 0 and nothing sets it. */
    public static int controlFlag;

    public WhoisException(String message) {
        super(message);
    }
}
