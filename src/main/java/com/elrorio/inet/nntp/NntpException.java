package com.elrorio.inet.nntp;

/**
 * Thrown when an NNTP article or newsgroup cannot be read.
 */
public class NntpException extends Exception {

    public NntpException(String message) {
        super(message);
    }
}
