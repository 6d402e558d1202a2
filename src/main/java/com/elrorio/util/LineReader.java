/*
 * Reads text lines from the wrapped stream one byte at a time, ending each line at a
 * multi-character delimiter, CR LF by default. readLine collects bytes and tracks how much of the
 * delimiter has matched so far, then strips the delimiter and decodes the rest; hasDelimiter
 * reports whether the last line ended with one. Once the stream is exhausted every later readLine
 * returns null.
 */
package com.elrorio.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LineReader extends FilterInputStream {
    private char[] delim = {'\r', '\n'};
    private boolean hasDelimiter = false;
    private boolean endOfStream = false;

    public LineReader(InputStream stream) {
        super(stream);
    }

    public LineReader(InputStream stream, char[] delim) {
        this(stream);
        this.delim = delim;
    }

    public boolean hasDelimiter() {
        return this.hasDelimiter;
    }

    public String readLine(String encoding) throws IOException {
        String result = null;
        this.hasDelimiter = false;
        ByteBuffer lineBuffer = new ByteBuffer();
        int matched = 0;

        if (this.endOfStream) {
            return result;
        }

        while (!this.endOfStream) {
            int current = in.read();
            if (current == -1) {
                this.endOfStream = true;
                break;
            }

            // Every byte, delimiter bytes included, goes into the line buffer; the delimiter is
            // cut off afterwards by length.
            lineBuffer.append((byte) current);
            if (this.delim[matched] == current) {
                ++matched;
            } else {
                // mismatch: the bytes read end in delim[1..matched) and the current byte; resume
                // with the longest start of the delimiter that they end in
                int k = matched;
                for (; k > 0; --k) {
                    int i = 0;
                    while (i < k - 1 && this.delim[i] == this.delim[matched - k + 1 + i]) {
                        ++i;
                    }
                    // For example with CR CR LF: the second CR fails against LF, but k = 1 keeps
                    // it as a delimiter start, so the following LF still completes the match.
                    if (i == k - 1 && this.delim[k - 1] == current) {
                        break;
                    }
                }
                matched = k;
            }

            if (matched == this.delim.length) {
                this.hasDelimiter = true;
                break;
            }
        }

        //  copy array
        int length = 0;
        if (this.hasDelimiter) {
            if (this.endOfStream) {
                if (lineBuffer.length() != this.delim.length) {
                    length = lineBuffer.length() - this.delim.length;
                } else {
                    return result;
                }
            } else {
                length = lineBuffer.length() - this.delim.length;
            }
        } else {
            // Without a delimiter the loop ended at end of stream, and all collected bytes,
            // including any partial delimiter, form the last line; with nothing collected this
            // yields an empty string, and the next call returns null.
            length = lineBuffer.length();
        }

        byte[] line = new byte[length];
        System.arraycopy(lineBuffer.toByteArray(), 0, line, 0, line.length);
        if (encoding != null) {
            result = new String(line, encoding);
        } else {
            result = new String(line);
        }

        return result;
    }

    public String readLine() throws IOException {
        return this.readLine(null);
    }
}
