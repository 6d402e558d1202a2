package com.elrorio.inet.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digest of a text (APOP), or its HMAC-MD5 (RFC 2104) under a key
 * (CRAM-MD5).
 */
public class MD5 {

    private final byte[] hash;

    /** Digests <code>data</code>. */
    public MD5(String data) {
        try {
            hash = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.ISO_8859_1));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Computes HMAC-MD5 of <code>data</code> keyed with <code>key</code>. */
    public MD5(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "HmacMD5"));
            hash = mac.doFinal(data.getBytes(StandardCharsets.ISO_8859_1));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the hash as 32 lowercase hex digits. */
    public String getHash() {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            hex.append(Character.forDigit((hash[i] >> 4) & 0xF, 16)).append(Character.forDigit(hash[i] & 0xF, 16));
        }
        return hex.toString();
    }
}
