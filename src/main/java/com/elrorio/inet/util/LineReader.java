/*
 * Splits a character stream into lines cut at an arbitrary delimiter string, reading one character
 * at a time and counting the lines it hands out. readLine records whether the last line ended at a
 * delimiter, which hasDelimiter reports. Once the stream is exhausted every further call returns
 * null.
 */
package com.elrorio.inet.util;

import com.elrorio.util.UsageTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineReader {

    private final InputStreamReader reader;
    private final String delimiter;
    private int lineNumber = 0;
    private boolean endOfInput;

    private boolean delimiterFound = false;

    public LineReader(InputStream input, String delimiter) {
        UsageTracker.checkNotNull(input);
        UsageTracker.checkNotNull(delimiter);

        reader = new InputStreamReader(input);
        this.delimiter = delimiter;
    }

    public synchronized String readLine() throws IOException {
        delimiterFound = false;
        if (endOfInput) {
            return null;
        }
        StringBuffer line = new StringBuffer();
        int i = 0;
        int c;
        // The whole buffer is searched after each character, so a delimiter of several characters
        // is found as soon as its last character arrives. With delimiter CR LF and input "ab" CR
        // LF "cd", the first hit is at index 2, the buffer is cut to "ab", and the next call
        // returns "cd" with hasDelimiter false.
        for (c=reader.read(); c!=-1; c=reader.read()) {
            line.append((char) c);
            if ((i=line.toString().indexOf(delimiter))>=0) {
                line.delete(i,line.length());
                delimiterFound = true;
                break;
            }
        }
        if (c==-1) {
            endOfInput = true;
        }
        if (endOfInput) {
            // Text after the last delimiter is still returned as a line. Only an empty remainder
            // means no more lines, while an empty line between two delimiters comes back as "".
            if (line.length()==0) {
                return null;
            } else {
                lineNumber++;
                return line.toString();
            }
        }
        lineNumber++;
        return line.toString();
    }

    public synchronized long getLineNumber() {
        return lineNumber;
    }

    public synchronized void close() throws IOException {
        reader.close();
    }

    public synchronized void safeClose() {
        try {
            close();
        } catch(IOException ignored) {
        }
    }

    public boolean hasDelimiter() {
        return delimiterFound;
    }

}
