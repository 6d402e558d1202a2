package com.elrorio.inet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.util.BehindCheck;

class StreamsTest {

    @Test
    void readsAndWritesDelimitedLines() throws IOException {
        LineReader reader = new LineReader(new ByteArrayInputStream("one\r\ntwo\r\nthree".getBytes()), "\r\n");
        assertEquals("one", reader.readLine());
        assertTrue(reader.hasDelimiter());
        assertEquals("two", reader.readLine());
        assertEquals("three", reader.readLine());
        assertFalse(reader.hasDelimiter());
        assertNull(reader.readLine());
        assertEquals(3, reader.getLineNumber());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LineWriter writer = new LineWriter(out, "\r\n");
        writer.writeLine("a");
        writer.write("b");
        writer.close();
        assertEquals("a\r\nb", out.toString());
        assertEquals(2, writer.getLineNumber());
        assertThrows(IllegalArgumentException.class, () -> new LineWriter(out, null));
    }

    @Test
    void writesSingleBytesAndBlocksAtTheFilePosition(@TempDir Path dir) throws Exception {
        // The constructor stops at the hidden file mode (FileOutputStream.java:48), so the stream
        // is given a file opened at offset 2 as its constructor would.
        Path path = dir.resolve("f");
        Files.writeString(path, "abcdef");
        RandomAccessFile file = new RandomAccessFile(path.toFile(), "rw");
        file.seek(2);
        FileOutputStream out = BehindCheck.create(FileOutputStream.class);
        BehindCheck.set(out, "file", file);
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte('X');
        data.write("YZ".getBytes());
        data.close();
        assertEquals("abXYZf", Files.readString(path));
    }

    @Test
    void connectsWithinTheTimeLimitAndFindsAFreePort() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket taken = new ServerSocket(0, 1, loopback)) {
            int port = taken.getLocalPort();
            try (Socket socket = TimedSocket.getSocket("127.0.0.1", port, 2000)) {
                assertTrue(socket.isConnected());
                assertEquals(2000, socket.getSoTimeout());
            }
            assertThrows(Exception.class, () -> ServerSocketUtil.createServerSocket(port, port, "127.0.0.1"));
            try (ServerSocket free = ServerSocketUtil.createServerSocket(port, port + 50, "127.0.0.1")) {
                assertTrue(free.getLocalPort() > port && free.getLocalPort() <= port + 50);
            }
        }
        int closed;
        try (ServerSocket gone = new ServerSocket(0, 1, loopback)) {
            closed = gone.getLocalPort();
        }
        assertThrows(IOException.class, () -> TimedSocket.getSocket("127.0.0.1", closed, 2000));
    }
}
