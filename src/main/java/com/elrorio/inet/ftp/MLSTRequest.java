/*
 * Sends a single-file listing request over the control connection and turns the reply into an
 * FtpFile. A caller sets a filename and then calls execute with an interpreter. execute builds the
 * command, sends it, checks that the reply is positive, and passes the reply's second line to a
 * parser shared by every instance. After that, getFile returns the result.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.UsageTracker;

import java.io.BufferedReader;
import java.io.StringReader;

public final class MLSTRequest
  extends AbstractRequest
{
  private String filename;
  /**
   * Null until execute completes, and left unchanged if execute throws.
   */
  private FtpFile file;
  /**
   * Both command strings are built once in the static block below, and parser is one instance
   * shared by every request.
   */
  private static String commandPrefix;
  private static final String defaultCommand;
  private static final MLSDParser parser;
  
  public String getFilename()
  {
    return this.filename;
  }
  
  public void setFilename(String argValue)
  {
    UsageTracker.checkArgument(argValue);
    this.filename = argValue;
  }
  
  public FtpFile getFile()
  {
    return this.file;
  }
  
  public boolean isValid()
  {
    // Only a null filename is rejected; an empty one is valid and makes execute send
    // defaultCommand.
    return this.filename != null;
  }
  
  public void execute(ClientProtocolInterpreter argFtpInterpreter)
    throws FtpException
  {
    UsageTracker.checkArgument(argFtpInterpreter);
    assertIsValid();
    String command = this.filename;
    // When the flag is set, the filename is sent unchanged as the whole command. Otherwise an
    // empty filename sends defaultCommand and any other filename is appended to commandPrefix.
    if (!FtpEvent.controlFlag) {
      command = this.filename.length() > 0 ? commandPrefix + this.filename : defaultCommand;
    }
    argFtpInterpreter.sendCommand(command);
    String replyAsString = argFtpInterpreter.receiveReply();
    assertIsPositive(replyAsString);
    BufferedReader reader = new BufferedReader(new StringReader(replyAsString));
    try
    {
      // The first reply line is discarded and only the second is parsed; any later lines are
      // ignored.
      reader.readLine();
      String entry = reader.readLine();
      this.file = parser.parse(entry);
    }
    catch (Exception e)
    {
      // Any failure from reading or parsing is rethrown as FtpException, keeping the cause.
      throw new FtpException(e.getMessage(), e);
    }
  }
  
  static
  {
    // decode the obfuscated string constants
    char[] chars = "".toCharArray();
    // Each character is XORed with a key picked by its index modulo five, cycling through five
    // fixed values; the same scheme builds defaultCommand below.
    int len = chars.length;
    for (int i = 0; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 89;
        break;
      case 1: 
        key = 6;
        break;
      case 2: 
        key = 17;
        break;
      case 3: 
        key = 15;
        break;
      default: 
        key = 26;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    commandPrefix = new String(chars).intern();
    
    chars = "".toCharArray();
    len = chars.length;
    for (int i = 0; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 89;
        break;
      case 1: 
        key = 6;
        break;
      case 2: 
        key = 17;
        break;
      case 3: 
        key = 15;
        break;
      default: 
        key = 26;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    defaultCommand = new String(chars).intern();
    
    parser = new MLSDParser();
  }
}
