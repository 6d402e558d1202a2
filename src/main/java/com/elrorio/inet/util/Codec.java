package com.elrorio.inet.util;

/** Turns bytes into printable characters and back. */
public interface Codec {

    char[] encode(byte[] data);

    byte[] decode(char[] data);
}
