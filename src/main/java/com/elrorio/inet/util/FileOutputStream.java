/*
 * Writes bytes into a file from a chosen byte offset, optionally cutting the file off at that
 * offset first. Every write goes to one RandomAccessFile opened in the constructor, whose position
 * advances with each write, so successive writes land back to back after the offset.
 */
package com.elrorio.inet.util;

import com.elrorio.util.UsageTracker;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileOutputStream extends OutputStream {

    protected final RandomAccessFile file;

    public FileOutputStream(String fileName, long offset, boolean useAsEOF) throws IOException {
        this(new File(fileName), offset, useAsEOF);
    }

    public FileOutputStream(File file, long offset, boolean useAsEOF) throws IOException {
        UsageTracker.checkNotNull(file);
        // The static initializer below has already set the access mode by the time any constructor
        // runs.
        this.file = new RandomAccessFile(file, _mode);
        try{
            this.file.seek(offset);
            if (useAsEOF) {
                // setLength truncates a longer file and extends a shorter one, so afterwards the
                // file ends exactly at offset and writes append from there.
                this.file.setLength(offset);
            }
        } catch(IOException ex) {
            // Releases the file handle before rethrowing, because the caller never receives an
            // object it could close.
            close();
            throw ex;
        }
    }

    public void close() {
        try {
            file.close();
        } catch(IOException ignored) {
        }
    }

    public void write(int b) throws IOException {
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    private static String _mode;
    // XOR-decodes the obfuscated string in place.
    static {
        _mode = "";
        for (int i=0, len=_mode.length(); i<len; i++)
            _mode = _mode.substring(0,i) + (char) (_mode.charAt(i) ^ (i%5==0 ? 77 : i%5==1 ? 47 : i%5==2 ? 65 : i%5==3 ? 66 : 57)) + _mode.substring(i+1,len);
        _mode = _mode.intern();
    }

}
