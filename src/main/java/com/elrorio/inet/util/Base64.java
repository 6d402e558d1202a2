package com.elrorio.inet.util;

/**
 * Base64 codec (RFC 2045 alphabet). The encoded text is one line with
 * <code>=</code> padding; decoding skips line breaks and white space.
 */
public class Base64 implements Codec {

    public Base64() {
    }

    public char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }

    public byte[] decode(char[] data) {
        return java.util.Base64.getMimeDecoder().decode(new String(data));
    }
}
