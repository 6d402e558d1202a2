/*
 * Parses a directory listing where each line gives a date, a time, a size or directory marker,
 * then a name, and produces FtpFile objects in listing order. parse reads the first line to choose
 * a route: if that line is non-empty and starts with a non-digit, the whole listing is rebuilt and
 * passed to UnixParser instead. Each line is handled by parseLine, which tags its FtpFile with
 * this parser so getDateTime can later rebuild the timestamp from the stored date and time
 * strings. All three string constants come from the static block and are shared by every instance.
 */
package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class NTParser
  implements FtpFileParser
{
  private static String[] literals;
  
  public NTParser() {}
  
  public Enumeration parse(BufferedReader bufferedreader)
    throws IOException
  {
    // When the flag is set, the format check is skipped and the first line goes straight into the
    // loop below with the rest.
    boolean flag = FtpEvent.controlFlag;
    Vector vector = new Vector();
    // A null first line means an empty listing and yields an empty enumeration; an empty first
    // line parses to nothing and is skipped.
    String s = bufferedreader.readLine();
    if (!flag)
    {
      if (s != null)
      {
        if (s.length() > 0 && !Character.isDigit(s.charAt(0)))
        {
          // not an NT style listing: hand the whole listing to the UNIX parser
          StringBuffer stringbuffer = new StringBuffer();
          stringbuffer.append(s);
          // literals[2] is appended after every line, including the one already consumed here, so
          // UnixParser receives each line followed by the same separator.
          stringbuffer.append(literals[2]);
          while ((s = bufferedreader.readLine()) != null)
          {
            stringbuffer.append(s);
            stringbuffer.append(literals[2]);
          }
          StringReader stringreader = new StringReader(stringbuffer.toString());
          return (new UnixParser()).parse(new BufferedReader(stringreader));
        }
        FtpFile ftpfile = parseLine(s);
        if (ftpfile != null) {
          vector.addElement(ftpfile);
        }
      }
      // The first line was handled above, so reading resumes with the second.
      s = bufferedreader.readLine();
    }
    while (s != null)
    {
      // Lines with fewer than four tokens return null and are dropped rather than added.
      FtpFile ftpfile = parseLine(s);
      if (ftpfile != null) {
        vector.addElement(ftpfile);
      }
      s = bufferedreader.readLine();
    }
    return vector.elements();
  }
  
  public Date getDateTime(FtpFile ftpfile, TimeZone timezone, Locale locale)
    throws ParseException
  {
    // The pattern literals[1] is applied to the date and time joined by one space. Without a
    // locale Locale.US is used, and without a timezone the formatter keeps its default zone.
    SimpleDateFormat simpledateformat = null;
    if (locale != null) {
      simpledateformat = new SimpleDateFormat(literals[1], locale);
    } else {
      simpledateformat = new SimpleDateFormat(literals[1], Locale.US);
    }
    if (timezone != null) {
      simpledateformat.setTimeZone(timezone);
    }
    return simpledateformat.parse(ftpfile.getDate() + " " + ftpfile.getTime());
  }
  
  public Date getDateTime(FtpFile ftpfile)
    throws ParseException
  {
    return getDateTime(ftpfile, null, null);
  }
  
  private FtpFile parseLine(String s)
  {
    boolean flag = FtpEvent.controlFlag;
    StringTokenizer stringtokenizer = new StringTokenizer(s);
    // Fewer than four whitespace-separated tokens cannot hold a date, time, size and name, so the
    // line is ignored.
    if (stringtokenizer.countTokens() < 4) {
      return null;
    }
    FtpFile ftpfile = new FtpFile("", s, this);
    ftpfile.setDate(stringtokenizer.nextToken());
    ftpfile.setTime(stringtokenizer.nextToken());
    String sizeOrDir = stringtokenizer.nextToken();
    // A third token matching literals[0], ignoring case, marks a directory and stores no size; any
    // other token is stored as the size text. With the flag set, every third token is treated as a
    // size.
    if (!flag && sizeOrDir.equalsIgnoreCase(literals[0]))
    {
      ftpfile.setDirectory(true);
    }
    else
    {
      ftpfile.setFilesize(sizeOrDir);
    }
    // the remaining tokens form the file name
    StringBuffer stringbuffer = new StringBuffer(stringtokenizer.nextToken());
    // With the flag set, a fifth token is always taken into the name before the loop.
    if (flag) {
      stringbuffer.append(" " + stringtokenizer.nextToken());
    }
    while (stringtokenizer.hasMoreElements()) {
      stringbuffer.append(" " + stringtokenizer.nextToken());
    }
    ftpfile.setFilename(stringbuffer.toString());
    ftpfile.setStyle(1);
    return ftpfile;
  }
  
  static
  {
    // decode the obfuscated string constants
    String[] values = new String[3];
    char[] chars = "".toCharArray();
    int len = chars.length;
    // Each character is XORed with a key chosen by its index modulo five. The same five keys build
    // all three constants, which are published to literals only after all three are built.
    for (int i = 0; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 20;
        break;
      case 1: 
        key = 33;
        break;
      case 2: 
        key = 60;
        break;
      case 3: 
        key = 86;
        break;
      default: 
        key = 55;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    values[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    len = chars.length;
    for (int i = 0; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 20;
        break;
      case 1: 
        key = 33;
        break;
      case 2: 
        key = 60;
        break;
      case 3: 
        key = 86;
        break;
      default: 
        key = 55;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    values[1] = new String(chars).intern();
    
    chars = "".toCharArray();
    len = chars.length;
    for (int i = 0; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 20;
        break;
      case 1: 
        key = 33;
        break;
      case 2: 
        key = 60;
        break;
      case 3: 
        key = 86;
        break;
      default: 
        key = 55;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    values[2] = new String(chars).intern();
    literals = values;
  }
  
}
