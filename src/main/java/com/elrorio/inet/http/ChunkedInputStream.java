package com.elrorio.inet.http;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Represents a stream to read data that is sent in the chunked transfer-encoding format.
 */
class ChunkedInputStream extends FilterInputStream
{
    private DataInputStream dataIn;
    private int contentLength;
    private static final String terminator = new String(decodeString(""));
    private byte[] singleByte = new byte[1];
    private int chunkRemaining = 0;
    private Vector footerNames = null;
    private Vector footerValues = null;

    public ChunkedInputStream(InputStream in)
    {
        super(new DataInputStream(in));
        dataIn = (DataInputStream)this.in;
        contentLength = 0;
    }

    public int read() throws IOException
    {
        int read = read(singleByte, 0, 1);
        if(!HttpHeader.strictMode)
            if(read == -1)
                return -1;
            else
                read = singleByte[0] & 0xff;
        return read;
    }

    public int read(byte b[], int off, int len)
        throws IOException
    {
        boolean strict = HttpHeader.strictMode;
        int toRead = chunkRemaining;
        if(!strict)
        {
            if(toRead == 0)
            {
                readChunkSize();
                toRead = chunkRemaining;
                if(!strict)
                {
                    if(toRead == 0)
                        return -1;
                    toRead = Math.min(chunkRemaining, len);
                }
            } else
            {
                toRead = Math.min(chunkRemaining, len);
            }
        }
        int read = dataIn.read(b, off, toRead);
        if(!strict && (read != -1))
            chunkRemaining -= read;
        return read;
    }

    private void readChunkSize()
        throws IOException
    {
        boolean strict = HttpHeader.strictMode;
        String str = readLine();
        while(true)
        {
            if(str == null)
                throw new EOFException();
            // blank lines, such as the one ending the previous chunk, are skipped
            if(!strict && (str.length() != 0))
            {
                // a chunk extension follows the size after a semicolon
                if(str.indexOf(';') != -1)
                    str = str.substring(0, str.indexOf(';'));
                str = str.trim();
                try
                {
                    chunkRemaining = Integer.parseInt(str, 16);
                }
                catch(NumberFormatException nfe)
                {
                    throw new IOException(decodeString(""));
                }
                contentLength += chunkRemaining;
                if(chunkRemaining != 0)
                    return;
                readFooters();
                return;
            }
            str = readLine();
        }
    }

    private void readFooters()
        throws IOException
    {
        boolean strict = HttpHeader.strictMode;
        footerNames = new Vector();
        footerValues = new Vector();
        while(true)
        {
            String str = readLine();
            if(str == null || str.length() == 0)
                return;
            int index = str.indexOf(':');
            if(index == -1)
                continue;
            String name = str.substring(0, index).toLowerCase().trim();
            String value = str.substring(index + 1).trim();
            footerNames.addElement(name.toLowerCase());
            footerValues.addElement(value);
            if(strict)
                break;
        }

    }

    public String getFooter(String name)
    {
        int index = ((isDone()) ? 1 : 0);
        if(!HttpHeader.strictMode)
            if(index == 0)
                return null;
            else
                index = footerNames.indexOf(name.toLowerCase());
        if(index == -1)
            return null;
        else
            return (String)footerValues.elementAt(index);
    }

    public Enumeration getFooters()
    {
        if(!HttpHeader.strictMode)
            if(!isDone())
                return null;
        return footerNames.elements();
    }

    public int getContentLength()
    {
        int flag = ((isDone()) ? 1 : 0);
        if(!HttpHeader.strictMode)
            if(flag == 0)
                return -1;
            else
                flag = contentLength;
        return flag;
    }

    public boolean isDone()
    {
        return (footerNames != null);
    }

    private String readLine()
        throws IOException
    {
        boolean strict = HttpHeader.strictMode;
        StringBuffer buf = new StringBuffer();
        int match = 0;
        // reads until the whole terminator has been matched or the stream ends; null when it ended before any byte
        while(match != terminator.length())
        {
            int b = dataIn.read();
            if(!strict && (b == -1))
                return (match == 0 && buf.length() == 0) ? null : buf.toString();
            char ch = (char)b;
            if(!strict && (ch == terminator.charAt(match)))
            {
                match++;
                continue;
            }
            if(!strict)
            {
                if(match > 0)
                {
                    buf.append(terminator.substring(0, match));
                    match = 0;
                }
            }
            buf.append(ch);
        }

        return buf.toString();
    }

    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
            chars[i] ^= "X\"4Sx".charAt(i % 5);

        return new String(chars);
    }

}
