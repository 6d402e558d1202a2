/*
 * Runs an FTP session over one control socket. connect reads the 220 greeting and login sends
 * USER, PASS and TYPE; every other command goes through issueCommand, which writes one line and
 * reads the whole reply into response and responseCode. Each transfer and listing goes through
 * openData, which sets up a PASV or PORT data connection, sends REST and then the command, and
 * expects a 1xx reply; closeData then closes the data connection and reads the final 2xx reply.
 * Every reply overwrites response and responseCode, so they must be read right after the call that
 * produced them. getInputStream and getOutputStream leave that final reply for the caller's
 * readResponse.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.util.TimedSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The FTP implementation (RFC 959, RFC 3659): the control connection and its
 * replies, and a passive or active data connection for each transfer and
 * listing.
 */
public class FtpBaseImplementation extends FtpImplementation
{
   private static final Pattern PASSIVE_ADDRESS = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)");

   private Socket controlSocket = null;

   private BufferedReader reader = null;

   private Writer writer = null;

   /**
    * Stays -1 and response stays null until the first reply is read.
    */
   private int responseCode = -1;

   private String response = null;

   private boolean passive = true;

   private int dataPort = 0;

   private int dataPortStart = 0;

   private int dataPortEnd = 0;

   private boolean connectBeforeCommand = false;

   private int transferMode = Ftp.BINARY;

   /**
    * Reset by connect and setTransferMode; when false, openData sends TYPE before its data
    * command.
    */
   private boolean transferModeSent = false;

   /**
    * Chosen from the SYST reply on the first getDirListing and cleared by connect, because a new
    * connection may reach another server.
    */
   private FtpFileParser parser = null;


   public void connect() throws FtpException
   {
      connect(true);
   }


   public synchronized void connect(boolean login) throws FtpException
   {
      try
      {
         // A port of 0 or below falls back to DEFAULT_FTP_PORT.
         controlSocket = TimedSocket.getSocket(host, (port > 0) ? port : DEFAULT_FTP_PORT, timeout);

         // A negative linger leaves SO_LINGER unset.
         if (linger >= 0)
            controlSocket.setSoLinger(true, linger);

         reader = new BufferedReader(getInputStreamReader(controlSocket.getInputStream()));
         writer = getOutputStreamWriter(controlSocket.getOutputStream());
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
      // Per-connection state is cleared before the greeting is read, so a reconnect sends TYPE
      // again and picks a new listing parser.
      transferModeSent = false;
      parser = null;

      readResponse();

      if (responseCode != 220)
      {
         // The greeting is kept because disconnect reads the QUIT reply, which overwrites
         // response.
         String greeting = response;
         disconnect();
         throw new FtpException(greeting);
      }
      if (login)
         login();
   }


   public synchronized void login() throws FtpException
   {
      issueCommand("USER " + user);

      // PASS is sent only when USER is answered with 331; if USER is answered with 230 directly,
      // the login ends there.
      if (responseCode == 331)
         issueCommand("PASS " + password);

      // Both 230 and 202 count as logged in; any other code fails with the server's text.
      if (responseCode != 230 && responseCode != 202)
         throw new FtpException(response);
      // TYPE follows the login; a non-2xx reply to it makes login throw.
      sendTransferMode();
   }


   public synchronized void disconnect()
   {
      // Returns at once when not connected, so a second call does nothing.
      if (controlSocket == null)
         return;

      // A failing QUIT is ignored so that the socket is still closed and controlSocket is still
      // set to null.
      try
      {
         sendCommand("QUIT");
         readResponse();
      }
      catch (FtpException ignored)
      {
      }
      try
      {
         controlSocket.close();
      }
      catch (IOException ignored)
      {
      }
      controlSocket = null;
   }


   public synchronized boolean isConnected()
   {
      return controlSocket != null && !controlSocket.isClosed();
   }


   /**
    * Writes a command and its line end on the control connection.
    *
    * @param command the command
    * @throws FtpException if it cannot be written
    */
   public synchronized void sendCommand(String command) throws FtpException
   {
      if (!isConnected())
         throw new FtpException("Not connected");

      try
      {
         // FTP commands end with CR LF.
         writer.write(command + "\r\n");
         writer.flush();
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
      debugPrint(command);
   }


   public synchronized void readResponse() throws FtpException
   {
      try
      {
         String line = readLine();
         StringBuffer text = new StringBuffer(line);

         // a multi-line reply ends with the line that starts with its code and a space
         if (line.length() > 3 && line.charAt(3) == '-')
         {
            // For example a first line "211-Features:" makes "211 " the marker; reading goes on
            // through inner lines until a line starts with "211 ".
            String last = line.substring(0, 3) + " ";

            do
            {
               line = readLine();
               text.append('\n').append(line);
            }
            while (!line.startsWith(last));
         }
         response = text.toString();
         // The code is parsed from the first three characters; a shorter or non-numeric line
         // throws in the RuntimeException branch below, which becomes an FtpException carrying the
         // text.
         responseCode = Integer.parseInt(response.substring(0, 3));
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
      catch (RuntimeException e)
      {
         throw new FtpException(response, e);
      }
   }


   private String readLine() throws IOException
   {
      String line = reader.readLine();

      // End of stream becomes an IOException, which readResponse turns into an FtpException.
      if (line == null)
         throw new IOException("Connection closed");

      debugPrint(line);
      return line;
   }


   /**
    * Returns the whole last reply, its lines separated by line breaks.
    *
    * @return the reply
    */
   public synchronized String getResponse()
   {
      return response;
   }


   public synchronized int getResponseCode()
   {
      return responseCode;
   }


   public synchronized String issueCommand(String command) throws FtpException
   {
      // With connectBeforeCommand set, a closed connection is reopened and logged in before the
      // command is sent.
      if (connectBeforeCommand && !isConnected())
         connect(true);

      sendCommand(command);
      readResponse();
      return response;
   }


   public synchronized String issueCommandCheck(String command) throws FtpException
   {
      issueCommand(command);

      // Only 4xx and 5xx fail; 1xx, 2xx and 3xx replies are returned.
      if (responseCode >= 400)
         throw new FtpException(response);

      return response;
   }


   // Sends a command; throws unless the reply code is of the given class (1 to 5).
   private String command(String command, int replyClass) throws FtpException
   {
      issueCommand(command);

      // The hundreds digit must equal replyClass. For example, 350 / 100 = 3 passes the class 3
      // that REST and RNFR expect.
      if (responseCode / 100 != replyClass)
         throw new FtpException(response);

      return response;
   }


   public synchronized int getTransferMode()
   {
      return transferMode;
   }


   public synchronized void setTransferMode(int transferMode) throws FtpException
   {
      this.transferMode = transferMode;
      // When disconnected, the mode is only recorded; it is sent at the next login or by the first
      // openData.
      transferModeSent = false;

      if (isConnected())
         sendTransferMode();
   }


   private void sendTransferMode() throws FtpException
   {
      command((transferMode == Ftp.ASCII) ? "TYPE A" : "TYPE I", 2);
      transferModeSent = true;
   }


   public synchronized boolean isPassive()
   {
      return passive;
   }


   public synchronized void setPassive(boolean passive)
   {
      this.passive = passive;
   }


   public synchronized int getDataPort()
   {
      return dataPort;
   }


   public synchronized void setDataPort(int port)
   {
      this.dataPort = port;
   }


   public synchronized int getDataPortStart()
   {
      return dataPortStart;
   }


   public synchronized void setDataPortStart(int start)
   {
      this.dataPortStart = start;
   }


   public synchronized int getDataPortEnd()
   {
      return dataPortEnd;
   }


   public synchronized void setDataPortEnd(int end)
   {
      this.dataPortEnd = end;
   }


   public synchronized boolean getConnectBeforeCommand()
   {
      return connectBeforeCommand;
   }


   public synchronized void setConnectBeforeCommand(boolean flag)
   {
      this.connectBeforeCommand = flag;
   }


   // Opens the data connection for a command and sends the command; returns
   // once the server has answered that the transfer starts.
   private FtpConnection openData(String command, long restart) throws FtpException
   {
      if (!transferModeSent)
         sendTransferMode();

      FtpConnection data = new FtpDataConnection();

      try
      {
         if (passive)
         {
            // substring(4) skips the code and the space; find matches the numbers anywhere in the
            // rest, with or without parentheses.
            Matcher address = PASSIVE_ADDRESS.matcher(command("PASV", 2).substring(4));

            if (!address.find())
               throw new FtpException(response);

            data.openOutgoing(address.group(1) + "." + address.group(2) + "." + address.group(3) + "." + address.group(4),
                              Integer.parseInt(address.group(5)) * 256 + Integer.parseInt(address.group(6)),
                              timeout, blockSize);
         }
         else
         {
            // A dataPort above 0 narrows the range to that single port; otherwise dataPortStart to
            // dataPortEnd is used. The offered address is portAddress, or the local address of the
            // control socket.
            data.prepareIncoming((dataPort > 0) ? dataPort : dataPortStart, (dataPort > 0) ? dataPort : dataPortEnd, timeout,
                                 (portAddress != null) ? portAddress : controlSocket.getLocalAddress().getHostAddress());
            // Dots in the address become commas, and the port is split into a high and a low byte,
            // so port 5001 is sent as 19,137.
            command("PORT " + data.getHost().replace('.', ',') + "," + (data.getPort() >> 8) + "," + (data.getPort() & 255), 2);
         }
         // REST must get a 350 reply before the transfer command is sent.
         if (restart > 0)
            command("REST " + restart, 3);

         // The transfer command must get a preliminary 1xx reply such as 150; a 2xx or an error
         // reply here throws.
         command(command, 1);

         // In active mode the server opens its connection only after it has the command, so the
         // connection is accepted after the 1xx reply.
         if (!passive)
            data.openIncoming(timeout, blockSize);

         return data;
      }
      catch (FtpException e)
      {
         // On any failure the half-open data connection is closed before the exception propagates.
         data.close();
         throw e;
      }
   }


   // Closes the data connection and checks the final reply of its transfer.
   private void closeData(FtpConnection data) throws FtpException
   {
      // The data connection is closed first, since on upload closing it marks the end of the file;
      // only then does the server send the final reply.
      data.close();
      readResponse();

      if (responseCode / 100 != 2)
         throw new FtpException(response);
   }


   // Copies at most max bytes (all when max < 0) in blocks until the end or an interrupt.
   private void copy(InputStream in, OutputStream out, long max) throws FtpException
   {
      byte[] block = new byte[blockSize];

      try
      {
         // A negative max means no limit. For example, with max 10000 and 4096-byte blocks, the
         // reads are 4096, 4096 and 1808. The interrupted flag is checked before each block, and
         // an interrupted copy still ends in closeData.
         for (long left = (max < 0) ? Long.MAX_VALUE : max; left > 0 && !interrupted; )
         {
            int read = in.read(block, 0, (int) Math.min(block.length, left));

            if (read == -1)
               break;

            out.write(block, 0, read);
            left -= read;
         }
         out.flush();
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
   }


   public synchronized String upload(InputStream in, String target, boolean append, long startPos, long maxSize,
                                     boolean uniqueNameGenerator) throws FtpException
   {
      // skip is called with startPos before the transfer, and openData sends the same offset to
      // the server as REST.
      if (startPos > 0)
         skip(in, startPos);

      // STOU is sent without the target name; STOR and APPE get it appended.
      FtpConnection data = openData(uniqueNameGenerator ? "STOU" : (append ? "APPE " : "STOR ") + target, startPos);
      String name = uniqueNameGenerator ? uniqueName(response) : target;

      try
      {
         copy(in, data.getOutputStream(), maxSize);
      }
      finally
      {
         // closeData runs even when the copy fails, so the final reply is always read before the
         // next command.
         closeData(data);
      }
      return (name != null) ? name : uniqueName(response);
   }


   // The name that a STOU reply gives: "FILE: name" (RFC 1123), or null.
   private static String uniqueName(String reply)
   {
      int file = reply.indexOf("FILE:");

      // For example "150 FILE: report.1" gives "report.1"; a reply without "FILE:" gives null.
      return (file == -1) ? null : reply.substring(file + 5).trim();
   }


   public String uploadUnique(InputStream is, String target) throws FtpException
   {
      return upload(is, target, false, 0, -1, true);
   }


   public synchronized void download(OutputStream os, String sourceName, long startOffset) throws FtpException
   {
      FtpConnection data = openData("RETR " + sourceName, startOffset);

      try
      {
         copy(data.getInputStream(), os, -1);
      }
      finally
      {
         closeData(data);
      }
   }


   public synchronized InputStream getInputStream(String sourceName, long startOffset) throws FtpException
   {
      // The final reply stays unread: the caller closes the stream and then calls readResponse.
      return openData("RETR " + sourceName, startOffset).getInputStream();
   }


   public synchronized OutputStream getOutputStream(String target, boolean append, long startOffset) throws FtpException
   {
      return openData((append ? "APPE " : "STOR ") + target, startOffset).getOutputStream();
   }


   public synchronized long getFileSize(String filename) throws FtpException
   {
      try
      {
         // The size follows the reply code, for example "213 1024" gives 1024; anything that is
         // not a number fails with the reply text.
         return Long.parseLong(command("SIZE " + filename, 2).substring(4).trim());
      }
      catch (NumberFormatException e)
      {
         throw new FtpException(response, e);
      }
   }


   private static SimpleDateFormat timeStampFormat()
   {
      // MDTM and MFMT use fourteen digits, year to seconds, in UTC.
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format;
   }


   public synchronized Date getFileTimeStamp(String filename) throws FtpException
   {
      try
      {
         return timeStampFormat().parse(command("MDTM " + filename, 2).substring(4).trim());
      }
      catch (ParseException e)
      {
         throw new FtpException(response, e);
      }
   }


   public synchronized void setFileTimeStamp(String filename, Date timeStamp) throws FtpException
   {
      command("MFMT " + timeStampFormat().format(timeStamp) + " " + filename, 2);
   }


   public synchronized void deleteFile(String filename) throws FtpException
   {
      command("DELE " + filename, 2);

      // The event carries the current directory, read with an extra PWD, and only when listeners
      // are registered.
      if (hasListeners())
         fireEvent(new FtpDeleteFileEvent(ftp, filename, getDir()));
   }


   public synchronized void renameFile(String oldFilename, String newFilename) throws FtpException
   {
      // RNFR must get 350 before RNTO is sent; RNTO must then get 2xx.
      command("RNFR " + oldFilename, 3);
      command("RNTO " + newFilename, 2);
   }


   // A listing command, with its path argument if there is one.
   private static String withPath(String command, String path)
   {
      // A null or empty path sends the bare command, so the server lists its current directory.
      return (path == null || path.length() == 0) ? command : command + " " + path;
   }


   // Runs a listing command; returns its lines, or the entries that the parser reads from them.
   private Vector list(String command, FtpFileParser parser) throws FtpException
   {
      FtpConnection data = openData(command, 0);
      Vector result = new Vector();

      try
      {
         // Listing bytes are decoded with the same reader factory as the control connection.
         BufferedReader in = new BufferedReader(getInputStreamReader(data.getInputStream()));

         if (parser == null)
         {
            // Without a parser, each line is returned as a String, as NLST needs.
            for (String line = in.readLine(); line != null; line = in.readLine())
               result.addElement(line);
         }
         else
         {
            for (Enumeration e = parser.parse(in); e.hasMoreElements(); )
               result.addElement(e.nextElement());
         }
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
      finally
      {
         closeData(data);
      }
      return result;
   }


   public synchronized Vector getDirListing(String path) throws FtpException
   {
      if (parser == null)
      {
         String system = getSystemType();

         // A SYST text containing "Windows" selects NTParser, one containing "OS/400" selects
         // AS400Parser, and all others select UnixParser; the choice is kept until the next
         // connect.
         parser = (system.indexOf("Windows") != -1) ? new NTParser()
                  : (system.indexOf("OS/400") != -1) ? new AS400Parser() : new UnixParser();
      }
      return list(withPath("LIST", path), parser);
   }


   public synchronized Vector getNameListing(String path) throws FtpException
   {
      return list(withPath("NLST", path), null);
   }


   public synchronized Vector getMachineDirListing(String path) throws FtpException
   {
      return list(withPath("MLSD", path), new MLSDParser());
   }


   public synchronized FtpFile getMachineFileListing(String path) throws FtpException
   {
      MLSTRequest request = new MLSTRequest();

      request.setFilename(path);
      // MLST goes through the request classes, which drive this object's control connection via an
      // FtpProtocolInterpreter.
      request.execute(new FtpProtocolInterpreter(this));
      return request.getFile();
   }


   public synchronized Vector getFeatures() throws FtpException
   {
      FeatRequest request = new FeatRequest();
      Vector features = new Vector();

      request.execute(new FtpProtocolInterpreter(this));

      String[] list = request.getFeatures();

      // Each feature line is trimmed before it is added.
      for (int i = 0; i < list.length; i++)
         features.addElement(list[i].trim());

      return features;
   }


   public synchronized String getDir() throws FtpException
   {
      // PWD quotes the path and doubles any inner quote. For example 257 "/a ""b""" gives /a "b".
      // With fewer than two quotes, close is not past open and the call throws.
      String reply = command("PWD", 2);
      int open = reply.indexOf('"');
      int close = reply.lastIndexOf('"');

      if (close <= open)
         throw new FtpException(reply);

      return reply.substring(open + 1, close).replaceAll("\"\"", "\"");
   }


   public synchronized void setDir(String path) throws FtpException
   {
      command("CWD " + path, 2);

      if (hasListeners())
         fireEvent(new FtpChangeDirEvent(ftp, getDir()));
   }


   public synchronized void dirUp() throws FtpException
   {
      command("CDUP", 2);

      if (hasListeners())
         fireEvent(new FtpChangeDirEvent(ftp, getDir()));
   }


   public synchronized void makeDir(String path) throws FtpException
   {
      command("MKD " + path, 2);

      if (hasListeners())
         fireEvent(new FtpCreateDirEvent(ftp, path, getDir()));
   }


   public synchronized void deleteDir(String path, boolean recursive) throws FtpException
   {
      // Recursive deletion is handed over entirely and fires no event here.
      if (recursive)
      {
         deleteDirRecursive(path);
         return;
      }
      command("RMD " + path, 2);

      if (hasListeners())
         fireEvent(new FtpDeleteDirEvent(ftp, path, getDir()));
   }


   public synchronized String getSystemType() throws FtpException
   {
      // Returns the text after the reply code and its space.
      return command("SYST", 2).substring(4);
   }


   public synchronized String noop() throws FtpException
   {
      return command("NOOP", 2);
   }
}
