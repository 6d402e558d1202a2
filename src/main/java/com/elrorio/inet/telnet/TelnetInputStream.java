/*
 * Strips telnet commands out of a buffered socket stream so that callers see only data. read
 * passes each byte after IAC to telnet.commandRead and returns a doubled IAC as one data byte.
 * tread drops a NUL that follows a carriage return, keeping the previous byte in lastByte across
 * calls. readLine and readBlock build strings on top of read until one of several ending strings
 * has been seen.
 */
package com.elrorio.inet.telnet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TelnetInputStream extends InputStream {
  BufferedInputStream buffered = null;

  Telnet telnet = null;

  int lastByte = -1;

  public TelnetInputStream(Telnet telnetparam, InputStream sock) {
    telnet = telnetparam;
    buffered = new BufferedInputStream(sock);
  }

  public InputStream getStream() {
    return buffered;
  }

  public int read() throws IOException {
    int b = tread();
    // After IAC, a second IAC is an escaped data byte; any other byte is a command, and the
    // recursive call then moves on to the next byte.
    if(b == Telnet.IAC) {
      b = buffered.read();
      if(b == Telnet.IAC) return Telnet.IAC;
      telnet.commandRead(b);
      return read();
    }
    return b;
  }

  public int tread() throws IOException {
    int b;

    b = buffered.read();
    // a NUL byte sent after a carriage return is skipped
    while(lastByte == '\r' && b == 0) {
      // Example: CR, NUL, NUL, 'A' yields CR, NUL, 'A', because lastByte becomes NUL after the
      // first skip and the second NUL is kept.
      lastByte = b;
      b = buffered.read();
    }

    lastByte = b;
    return b;
  }

  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int i;
    int c = 0;
    for(i = off; i < off + len; ++i) {
      // Fewer than len bytes come back only at end of stream: an end after 2 of 4 bytes returns 2,
      // and an end before any byte returns -1.
      c = read();
      if(c == -1)
        return (i == off) ? -1 : i - off;
      b[i] = (byte)c;
    }

    return len;
  }

  public boolean markSupported() {
    return buffered.markSupported();
  }

  public synchronized long skip(long n) throws IOException {
    return buffered.skip(n);
  }

  public synchronized void mark(int rl) {
    buffered.mark(rl);
  }

  public int available() throws IOException {
    // a command next in line counts as no data, so that the data before it is not held back
    buffered.mark(2);
    // The peek happens only when at least two bytes are buffered, and reset puts both peeked bytes
    // back.
    boolean command = buffered.available() > 1 && buffered.read() == Telnet.IAC && buffered.read() != Telnet.IAC;
    buffered.reset();
    return command ? 0 : buffered.available();
  }

  public void flush() throws IOException {
    // Discards data without blocking, and stops early once a command is next, because available
    // then reports 0.
    while(available() > 0) {
      read();
    }
  }

  public synchronized void reset() throws IOException {
    buffered.reset();
  }

  public String readLine(String[] endingstrings) throws IOException {
    StringBuffer str = new StringBuffer();
    int[] read = new int[endingstrings.length];

    for(int i = 0; i < read.length; ++i)
      read[i] = 0;

    while(true) {
      boolean bReturn = false;
      for(int i = 0; i < read.length; ++i) {
        // read[i] counts how many chars of endingstrings[i] the latest input has matched; on a
        // mismatch the count restarts at 1 or 0, depending on whether the char equals the first
        // char. An empty ending string returns at once, and end of stream throws.
        if(read[i] == endingstrings[i].length()) {
          bReturn = true;
          break;
        }
      }

      if(bReturn)
        return str.toString();

      int c;
      c = read();

      if(c == -1)
        throw new IOException(decodeString("")); //$NON-NLS-1$

      char charred = (char)c;

      for(int i = 0; i < read.length; ++i) {
        if(charred == endingstrings[i].charAt(read[i]))
          read[i]++;
        else
          read[i] = (charred == endingstrings[i].charAt(0)) ? 1 : 0;
      }

      // CR and LF are left out of the result, but other chars of the ending stay: input ls, CR,
      // LF, "$ " with ending "$ " returns "ls$ ".
      if(charred != '\n' && charred != '\r')
        str.append(charred);
    }
  }

  public String readBlock(String endingstrings[]) throws IOException {
    StringBuffer str = new StringBuffer();
    int[] read;
    boolean bReturn;
    int i;

    read = new int[endingstrings.length];
    for(i = 0; i < read.length; ++i)
      read[i] = 0;

    while(true) {
      bReturn = false;
      for(i = 0; i < read.length; ++i) {
        if(read[i] == endingstrings[i].length()) {
          bReturn = true;
          break;
        }
      }

      if(bReturn)
        break;

      // Unlike readLine, this returns what it has as soon as nothing is available and keeps CR and
      // LF; i is reused to hold the byte read.
      if((i = available()) >= 1)
        i = read();
      else
        break;


      char charred;
      if(i == -1)
        throw new IOException(decodeString("")); //$NON-NLS-1$
      charred = (char)i;
      str.append(charred);

      for(int j = 0; j < read.length; ++j) {
        if(charred == endingstrings[j].charAt(read[j]))
          read[j]++;
        else
          read[j] = (charred == endingstrings[j].charAt(0)) ? 1 : 0;
      }

    }

    return str.toString();
  }
	private static String decodeString(String aDecoded){
		char[] decoded = aDecoded.toCharArray();
		for (int i = 0; i < decoded.length; i++)
			switch(i % 5) {
				case 1 : decoded[i] ^= (char) 24; break;
				case 2 : decoded[i] ^= (char) 28; break;
				case 3 : decoded[i] ^= (char) 108; break;
				case 4 : decoded[i] ^= (char) 35; break;
				default: decoded[i] ^= (char) 115; break;
			}
		return new String(decoded);
	}
	
}
