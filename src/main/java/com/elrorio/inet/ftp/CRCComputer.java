/*
 * Computes the CRC32 of at most a given number of bytes read from a stream, reading through a
 * 4096-byte buffer and returning the checksum value.
 */
package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class CRCComputer {
    private static final int BUFFER_SIZE = 4096;

    /**
     * Each read asks for the smaller of remaining and 4096 bytes. For remaining 5000 it reads
     * 4096, then 904, then makes a zero-length read, after which remaining is 0 and the loop
     * stops. An earlier end of stream also stops it. The stream is not closed here.
     */
    public long compute(InputStream inputStream, long remaining) throws IOException {
        long chunk;
        long result;
        boolean flag = FtpEvent.controlFlag;
        CheckedInputStream checkedInputStream = new CheckedInputStream(inputStream, new CRC32());
        byte[] buffer = new byte[BUFFER_SIZE];
        long bufferLength = buffer.length;
        int comparison = bufferLength < remaining ? -1 : (bufferLength == remaining ? 0 : 1);
        if (flag) {
            chunk = comparison;
        } else {
            chunk = comparison > 0 ? remaining : buffer.length;
        }
        int read;
        while ((read = checkedInputStream.read(buffer, 0, (int)chunk)) != -1) {
            result = remaining;
            if (flag) return result;
            if (result <= 0L) break;
            remaining -= read;
            long nextBufferLength = buffer.length;
            int nextComparison = nextBufferLength < remaining ? -1 : (nextBufferLength == remaining ? 0 : 1);
            if (!flag) {
                if (nextComparison > 0) {
                    chunk = remaining;
                    continue;
                }
                nextComparison = buffer.length;
            }
            chunk = nextComparison;
        }
        result = checkedInputStream.getChecksum().getValue();
        return result;
    }
}
