/*
 * Converts bytes to and from the uuencode text form, in which each 3 bytes become 4 printable
 * characters and each line starts with a character giving its byte count. encode splits input into
 * 45-byte lines, ends each line with a separator read from a system property, and pads a final
 * group of 1 or 2 bytes. decode reads the count character, rebuilds that many bytes and skips to
 * the next line. Both methods share the static lookup tables built once in the static block.
 */
package com.elrorio.inet.util;

public class Uuencode implements Codec {
    /**
     * Maps a 6-bit value v to the character v + 32, so 0 becomes a space and 63 becomes '_'.
     */
    private static char[] alphabet = new char[64];
    private static byte[] decodeTable;

    static {
        int idx = 0;
        while (idx < alphabet.length) {
            Uuencode.alphabet[idx] = (char)(idx + ' ');

            ++idx;
        }

        // The 128 entries cover every alphabet character, and lookups index it by character code
        // to get the value back; other entries stay 0.
        Uuencode.decodeTable = new byte[128];

        idx = 0;
        while (idx < alphabet.length) {
            Uuencode.decodeTable[Uuencode.alphabet[idx]] = (byte)idx;

            ++idx;
        }
    }

    public Uuencode() {
    }

    public char[] encode(byte[] in) {
        if (in == null) {
            return null;
        }

        int len = in.length;
        if (len == 0) {
            return new char[0];
        }

        int maxLen = 45;
        // NL is empty when the property is unset, and then lines get no separator.
        char[] NL = System.getProperty(unscramble(""), "").toCharArray();
        // Output size is 4 characters per 3-byte group plus, per line, one count character and NL.
        // For example, 50 bytes and a 1-character NL give 17*4 + 2*2 = 72.
        char[] ret = new char[(in.length + 2) / 3 * 4 + ((in.length + maxLen - 1) / maxLen * (NL.length + 1))];
        int idx = 0;
        int retIdx = 0;

        // full lines, each prefixed with its byte count
        while (idx + maxLen < in.length) {
            // The strict < test leaves the last line to the code below even when it is a full 45
            // bytes, so 90 bytes give one line here and one below.
            ret[retIdx++] = alphabet[maxLen];

            int endIdx = idx + maxLen;
            while (idx < endIdx) {
                // The four characters take bits 7..2 of byte 0, bits 1..0 of byte 0 with 7..4 of
                // byte 1, bits 3..0 of byte 1 with 7..6 of byte 2, then bits 5..0 of byte 2.
                ret[retIdx++] = alphabet[in[idx] >>> 2 & 0x3F];
                ret[retIdx++] = alphabet[(in[idx + 1] >>> 4 & 0xF | in[idx] << 4) & 0x3F];
                ret[retIdx++] = alphabet[(in[idx + 2] >>> 6 & 0x3 | in[idx + 1] << 2) & 0x3F];
                ret[retIdx++] = alphabet[in[idx + 2] & 0x3F];
                idx += 3;
            }

            int i2 = 0;
            while (i2 < NL.length) {
                ret[retIdx++] = NL[i2];

                ++i2;
            }
        }

        // last line
        ret[retIdx++] = alphabet[in.length - idx];

        while (idx + 2 < in.length) {
            ret[retIdx++] = alphabet[in[idx] >>> 2 & 0x3F];
            ret[retIdx++] = alphabet[(in[idx + 1] >>> 4 & 0xF | in[idx] << 4) & 0x3F];
            ret[retIdx++] = alphabet[(in[idx + 2] >>> 6 & 0x3 | in[idx + 1] << 2) & 0x3F];
            ret[retIdx++] = alphabet[in[idx + 2] & 0x3F];
            idx += 3;
        }

        // remaining one or two bytes are padded to a full group
        if (idx < in.length - 1) {
            ret[retIdx++] = alphabet[in[idx] >>> 2 & 0x3F];
            ret[retIdx++] = alphabet[(in[idx + 1] >>> 4 & 0xF | in[idx] << 4) & 0x3F];
            ret[retIdx++] = alphabet[(in[idx + 1] << 2) & 0x3F];
            ret[retIdx++] = alphabet[0];
        } else if (idx < in.length) {
            ret[retIdx++] = alphabet[in[idx] >>> 2 & 0x3F];
            ret[retIdx++] = alphabet[in[idx] << 4 & 0x3F];
            ret[retIdx++] = alphabet[0];
            ret[retIdx++] = alphabet[0];
        }

        int i = 0;
        while (i < NL.length) {
            ret[retIdx++] = NL[i];

            ++i;
        }

        // Checks that the characters written match the size worked out before encoding.
        if (retIdx != ret.length) {
            throw new Error(unscramble("") + ret.length + unscramble("") + retIdx + unscramble(""));
        }

        return ret;
    }

    public byte[] decode(char[] in) {
        if (in == null) {
            return null;
        }

        // in.length / 4 * 3 is an upper bound, because count characters and line breaks take space
        // too; the result is trimmed to retIdx at the end.
        byte[] ret = new byte[in.length / 4 * 3];
        int idx = 0;
        int retIdx = 0;
        while (idx < in.length) {
            // the first character of a line gives the number of bytes on it
            int lineLen = decodeTable[in[idx++]];
            int endIdx = retIdx + lineLen;

            while (retIdx + 2 < endIdx) {
                byte d = decodeTable[in[idx]];
                byte e = decodeTable[in[idx + 1]];
                byte c2 = decodeTable[in[idx + 2]];
                byte f = decodeTable[in[idx + 3]];
                ret[retIdx++] = (byte)(d << 2 & 0xFF | e >>> 4 & 0x3);
                ret[retIdx++] = (byte)(e << 4 & 0xFF | c2 >>> 2 & 0xF);
                ret[retIdx++] = (byte)(c2 << 6 & 0xFF | f & 0x3F);
                idx += 4;
            }

            if (retIdx < endIdx) {
                byte d = decodeTable[in[idx]];
                byte e = decodeTable[in[idx + 1]];
                ret[retIdx++] = (byte)(d << 2 & 0xFF | e >>> 4 & 0x3);
            }

            // idx was not advanced for the first leftover byte, so the same group is read again at
            // offsets 1 and 2.
            if (retIdx < endIdx) {
                byte e = decodeTable[in[idx + 1]];
                byte c2 = decodeTable[in[idx + 2]];
                ret[retIdx++] = (byte)(e << 4 & 0xFF | c2 >>> 2 & 0xF);
            }

            // skip the rest of the line and its line break
            while (idx < in.length && in[idx] != '\n' && in[idx] != '\r') {
                ++idx;
            }

            while (idx < in.length && (in[idx] == '\n' || in[idx] == '\r')) {
                ++idx;
            }
        }

        byte[] b = new byte[retIdx];
        System.arraycopy(ret, 0, b, 0, retIdx);
        return b;
    }

    /**
     * XORs each character with a key that cycles through five values by position, so applying it
     * twice gives back the input.
     */
    private static String unscramble(String s) {
        int idx = 0;
        char[] c = s.toCharArray();

        for (int l = c.length; idx < l; ++idx) {
            c[idx] ^= switch (idx % 5) {
                case 0 -> 108;
                case 1 -> 69;
                case 2 -> 125;
                case 3 -> 71;
                default -> 64;
            };
        }

        return new String(c);
    }
}
