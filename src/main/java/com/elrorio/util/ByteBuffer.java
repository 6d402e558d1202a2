/*
 * Collects bytes in a growable array whose first bytes slots hold the content, and offers
 * searching, slicing, comparing and decoding over that content. Every append overload funnels into
 * the offset-length append, which grows the array through expand before copying. Reads such as
 * toByteArray, toString and getBuffer look only at the used prefix. Byte-pattern search is the
 * core lookup that the single-byte, string and contains variants all delegate to.
 */
package com.elrorio.util;

import java.io.UnsupportedEncodingException;

public class ByteBuffer {
    /**
     * Shared default capacity for the no-argument constructor; each call to the size constructor
     * overwrites it, so later default buffers start at the size last passed.
     */
    private static int alloc = 8096;
    private byte[] buffer;
    /**
     * Count of used bytes; slots from here to the array end are spare capacity.
     */
    private int bytes = 0;

    public ByteBuffer() {
        this(alloc);
    }

    public ByteBuffer(int size) {
        alloc = size;
        buffer = new byte[size];
    }

    public ByteBuffer(byte[] data) {
        // Wraps the given array as is, with no copy, so the buffer starts full and later changes
        // to that array show through.
        buffer = data;
        bytes += data.length;
    }

    public void append(ByteBuffer other) {
        this.append(other.toByteArray());
    }

    public void append(byte[] data, int offset, int length) {
        if (data != null) {
            this.expand(this.bytes + length);
            for (int i = 0; i < length; i++) {
                this.buffer[this.bytes++] = data[offset + i];
            }

        }
    }

    public void append(byte[] data) {
        if (data != null) {
            this.append(data, 0, data.length);
        }
    }

    public void append(byte value) {
        byte[] b = new byte[1];
        b[0] = value;
        this.append(b, 0, b.length);
    }

    public void append(String text, String encoding) throws UnsupportedEncodingException {
        if (text != null) {
            byte[] encoded;
            if (encoding != null) {
                encoded = text.getBytes(encoding);
            } else {
                encoded = text.getBytes();
            }
            this.append(encoded);
        }
    }

    public void append(char[] c) {
        for (int i = 0; i < c.length; i++) {
            // Each char is narrowed to its low 8 bits, so characters above 255 lose their high
            // byte.
            this.append((byte) c[i]);
        }

    }

    public void append(char c) {
        this.append((byte) c);
    }

    private void expand(int required) {
        if (required > this.buffer.length) {
            // Allocates 10 percent over the need, truncated: needing 11 bytes yields 12, so short
            // appends do not reallocate every time; only the used bytes are carried over.
            required = (int) (required * 1.1);
            byte[] b = new byte[required];
            System.arraycopy(this.buffer, 0, b, 0, this.bytes);
            this.buffer = b;
        }
    }

    public byte[] toByteArray() {
        byte[] copy = new byte[this.bytes];
        System.arraycopy(this.buffer, 0, copy, 0, this.bytes);
        return copy;
    }

    public String toString() {
        // Decodes the used bytes with the platform default charset.
        return new String(this.buffer, 0, this.bytes);
    }

    public String toString(String encoding) throws UnsupportedEncodingException {
        return new String(this.buffer, 0, this.bytes, encoding);
    }

    public int length() {
        return this.bytes;
    }

    public ByteBuffer getBuffer(int start, int end) {
        int c = end - start;

        // A start past end gives a negative size and a range past the array raises an exception;
        // either way the catch returns an empty buffer instead.
        try {
            byte[] buff = new byte[c];
            System.arraycopy(this.buffer, start, buff, 0, c);
            return new ByteBuffer(buff);
        } catch (Exception e) {
            return new ByteBuffer();
        }
    }

    public ByteBuffer getBuffer(int start) {
        return this.getBuffer(start, this.bytes);
    }

    public int indexOf(byte b, int fromIndex) {
        byte[] single = new byte[1];
        single[0] = b;
        return this.indexOf(single, fromIndex);
    }

    public int indexOf(byte b) {
        return this.indexOf(b, 0);
    }

    public synchronized int indexOf(byte[] pattern, int fromIndex) {
        int result = -1;
        int matched = 0;

        for (int position = fromIndex; position < this.bytes; ++position) {
            byte current = this.buffer[position];
            if (pattern[matched] == current) {
                ++matched;
            } else {
                // mismatch: resume the search one byte after the start of the failed match
                position -= matched;
                matched = 0;
            }
            if (matched == pattern.length) {
                // The match ended at position, so it began pattern.length - 1 bytes earlier;
                // finding ab in aab ends at position 2 and returns 1.
                result = position - pattern.length + 1;
                return result;
            }
        }

        return result;
    }

    public int indexOf(byte[] pattern) {
        return this.indexOf(pattern, 0);
    }

    public int indexOf(String text, String encoding, int fromIndex) throws UnsupportedEncodingException {
        byte[] pattern = text.getBytes(encoding);
        return this.indexOf(pattern, fromIndex);
    }

    /**
     * With wholePattern set, looks for the full byte sequence; otherwise
     * returns true if any single byte of the pattern occurs.
     */
    public boolean contains(byte[] pattern, boolean wholePattern) {
        boolean found = false;
        if (wholePattern) {
            int idx = this.indexOf(pattern);
            return idx != -1;
        }

        for (int i = 0; i < pattern.length; ++i) {
            int idx = this.indexOf(pattern[i]);
            if (idx != -1) {
                found = true;
                break;
            }
        }

        return found;
    }

    public boolean contains(byte[] pattern) {
        return this.contains(pattern, false);
    }

    public int indexOf(String text, String encoding) throws UnsupportedEncodingException {
        return this.indexOf(text, encoding, 0);
    }

    public boolean startsWith(String text, String encoding) throws UnsupportedEncodingException {
        // Decodes the whole content before comparing, so the test works on characters rather than
        // raw bytes.
        return this.toString(encoding).startsWith(text);
    }

    public boolean endsWith(String text, String encoding) throws UnsupportedEncodingException {
        return this.toString(encoding).endsWith(text);
    }

    public boolean equals(String text, String encoding) throws UnsupportedEncodingException {
        return this.toString(encoding).equals(text);
    }

    public boolean equals(Object obj) {
        // Compares only the used bytes of each buffer, so two buffers with different spare
        // capacity can still be equal; hashCode hashes the same bytes to stay consistent.
        boolean result = obj instanceof ByteBuffer;
        if (result) {
            byte[] other = ((ByteBuffer) obj).toByteArray();
            byte[] own = this.toByteArray();
            result = other.length == own.length;

            for (int i = 0; i < other.length; i++) {
                // Stops at the first differing byte; once the lengths differ result is already
                // false, so the loop exits at once.
                if (!(result = (result && other[i] == own[i]))) break;
            }

        }

        return result;
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(this.toByteArray());
    }
}
