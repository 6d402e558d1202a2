/*
 * Writes strings as text through an OutputStreamWriter using the platform default charset. It adds
 * the delimiter after each writeLine and counts every call.
 */
package com.elrorio.inet.util;

import com.elrorio.util.UsageTracker;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class LineWriter {

    private final OutputStreamWriter writer;
    private final String delimiter;
    private long lineNumber = 0;

    public LineWriter(OutputStream output, String delimiter) {
        UsageTracker.checkNotNull(output);
        UsageTracker.checkNotNull(delimiter);

        writer = new OutputStreamWriter(output);
        this.delimiter = delimiter;
    }

    public synchronized void writeLine(String line) throws IOException {
        writer.write(line);
        writer.write(delimiter);
        lineNumber++;
    }

    public synchronized void write(String data) throws IOException {
        writer.write(data);
        // This call counts as a line too, even though no delimiter is added.
        lineNumber++;
    }

    public synchronized long getLineNumber() {
        return lineNumber;
    }

    /**
     * Nothing here flushes, so characters buffered in the writer reach the stream only on close.
     */
    public synchronized void close() throws IOException {
        writer.close();
    }

    public synchronized void safeClose() {
        try {
            close();
        } catch(IOException ignored) {
        }
    }

}
