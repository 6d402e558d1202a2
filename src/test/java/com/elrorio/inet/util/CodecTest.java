package com.elrorio.inet.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CodecTest {

    @Test
    void base64MatchesTheRfc4648VectorsAndSkipsLineBreaks() {
        Codec codec = new Base64();
        String[][] vectors = {{"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foob", "Zm9vYg=="},
            {"fooba", "Zm9vYmE="}, {"foobar", "Zm9vYmFy"}};
        for (String[] v : vectors) {
            assertEquals(v[1], new String(codec.encode(v[0].getBytes())));
            assertEquals(v[0], new String(codec.decode(v[1].toCharArray())));
        }
        byte[] long60 = new byte[60];
        assertEquals(80, codec.encode(long60).length, "one line, no breaks");
        assertEquals("foobar", new String(codec.decode("Zm9v\r\n YmFy\r\n".toCharArray())));
    }

    @Test
    void md5AndHmacMd5MatchTheRfcVectors() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new MD5("").getHash());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5("abc").getHash());
        // RFC 2104 and RFC 2195
        assertEquals("9294727a3638bb1c13f48ef8158bfc9d", new MD5("Hi There", "\u000b".repeat(16)).getHash());
        assertEquals("750c783e6ab0b503eaa86e310a5db738", new MD5("what do ya want for nothing?", "Jefe").getHash());
        assertEquals("b913a602c7eda7a495b4e6e7334d3890",
            new MD5("<1896.697170952@postoffice.reston.mci.net>", "tanstaaftanstaaf").getHash());
    }

    @Test
    void uudecodesLinesWithTheirLengthPrefix() {
        String encoded = "M5&AE('%U:6-K(&)R;W=N(&9O>\"!J=6UP<R!O=F5R('1H92!L87IY(&1O9RP@\n&='=I8V4A\n";
        assertEquals("The quick brown fox jumps over the lazy dog, twice!",
            new String(new Uuencode().decode(encoded.toCharArray())));
        assertArrayEquals(new byte[0], new Uuencode().decode(" \n".toCharArray()));
    }
}
