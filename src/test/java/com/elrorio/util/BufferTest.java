package com.elrorio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class BufferTest {

    @Test
    void readsLinesEndingInTheDelimiter() throws IOException {
        LineReader lines = new LineReader(new ByteArrayInputStream("a\rb\r\nc\r\n".getBytes()));
        assertEquals("a\rb", lines.readLine());
        assertTrue(lines.hasDelimiter());
        assertEquals("c", lines.readLine("ISO-8859-1"));
        assertEquals("", lines.readLine());
        assertFalse(lines.hasDelimiter());
        assertNull(lines.readLine());

        LineReader own = new LineReader(new ByteArrayInputStream("x;;y".getBytes()), new char[] {';'});
        assertEquals("x", own.readLine());
        assertEquals("", own.readLine());
        assertEquals("y", own.readLine());
        assertNull(own.readLine());

        LineReader overlapping = new LineReader(new ByteArrayInputStream("xaaabz".getBytes()), "aab".toCharArray());
        assertEquals("xa", overlapping.readLine());
        assertEquals("z", overlapping.readLine());
    }

    @Test
    void growsSearchesAndCopies() throws IOException {
        ByteBuffer buffer = new ByteBuffer("ab".getBytes());
        buffer.append("cd", "US-ASCII");
        buffer.append('e');
        buffer.append(new char[] {'f', 'g'});
        buffer.append("xxhijk".getBytes(), 2, 3);
        assertEquals("abcdefghij", buffer.toString());
        assertEquals(10, buffer.length());
        assertEquals(3, buffer.indexOf("def", "US-ASCII"));
        assertEquals(-1, buffer.indexOf("dex", "US-ASCII"));
        assertEquals(2, new ByteBuffer("xaaab".getBytes()).indexOf("aab".getBytes()));
        assertEquals(5, buffer.indexOf((byte) 'f', 2));
        assertEquals("cde", buffer.getBuffer(2, 5).toString());
        assertEquals("hij", buffer.getBuffer(7).toString());
        assertEquals(0, buffer.getBuffer(5, 2).length());
        assertTrue(buffer.contains("zj".getBytes()));
        assertFalse(buffer.contains("zj".getBytes(), true));
        assertTrue(buffer.startsWith("abc", "US-ASCII") && buffer.endsWith("ij", "US-ASCII"));
        assertEquals(new ByteBuffer("abcdefghij".getBytes()), buffer);
        assertFalse(buffer.equals(new ByteBuffer("abcdefghi".getBytes())));
    }
}
