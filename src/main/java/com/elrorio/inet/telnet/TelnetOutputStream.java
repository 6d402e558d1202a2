/*
 * Writes data to a socket stream with each IAC byte doubled, so the peer reads it as data and not
 * as the start of a command. twrite skips the doubling to send raw command bytes and flushes at
 * once. The println methods append a line end, turn the text into bytes and flush.
 */
package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.OutputStream;

public class TelnetOutputStream extends OutputStream {
  OutputStream os = null;
  String characterSet = null;

  public TelnetOutputStream(OutputStream sock) {
    os = sock;
  }

  public OutputStream getStream() {
    return os;
  }

  public void write(int b) throws IOException {
    // Sending IAC twice is the telnet escape, which the input side turns back into one data byte.
    if(b == Telnet.IAC)
      os.write(b);
    os.write(b);
  }

  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    // Masking with 0xFF turns negative bytes into 0 to 255, so the comparison with Telnet.IAC in
    // write(int) sees the unsigned value.
    for(int i = off; i < off + len; ++i)
      write(b[i] & 0xFF);
  }

  public void println(String s) throws IOException {
    s += decodeString(""); //$NON-NLS-1$
    write(s.getBytes());
    flush();
  }

  /**
   * Writes a line with the given line end, in the connection's character
   * set, and flushes it.
   */
  public void println(String s, String terminator) throws IOException {
    s += terminator;
    // Without a character set, getBytes uses the platform default encoding.
    write((characterSet != null) ? s.getBytes(characterSet) : s.getBytes());
    flush();
  }

  public void flush() throws IOException {
    os.flush();
  }

  public void twrite(int b) throws IOException {
    os.write(b);
    os.flush();
  }

  public void twrite(byte[] b) throws IOException {
    os.write(b);
    os.flush();
  }
	private static String decodeString(String aDecoded){
		char[] decoded = aDecoded.toCharArray();
		for (int i = 0; i < decoded.length; i++)
			switch(i % 5) {
				case 1 : decoded[i] ^= (char) 77; break;
				case 2 : decoded[i] ^= (char) 105; break;
				case 3 : decoded[i] ^= (char) 110; break;
				case 4 : decoded[i] ^= (char) 120; break;
				default: decoded[i] ^= (char) 28; break;
			}
		return new String(decoded);
	}
	
}
