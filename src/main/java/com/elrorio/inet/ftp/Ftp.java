package com.elrorio.inet.ftp;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Vector;

/**
 * An FTP client (RFC 959, RFC 3659). Each call is handed to its
 * implementation, an FtpBaseImplementation; the change events come from this
 * object.
 *
 * <pre>
 * Ftp ftp = new Ftp("ftp.example.org", "user", "password");
 * ftp.connect();
 * ftp.upload(new FileInputStream("report.txt"), "report.txt", false, 0, -1, false);
 * Vector names = ftp.getNameListing("");
 * ftp.disconnect();
 * </pre>
 */
public class Ftp
{
   /** Transfer mode for text (TYPE A). */
   public static final int ASCII = 0;

   /** Transfer mode for binary files (TYPE I), the default. */
   public static final int BINARY = 1;

   private final FtpImplementation impl;

   /**
    * Creates an FTP client with its implementation.
    */
   public Ftp()
   {
      impl = new FtpBaseImplementation();
      impl.setFtp(this);
   }

   /**
    * Creates an FTP client for a server and a login.
    *
    * @param host     the host name or IP of the server
    * @param user     the user name
    * @param password the password
    */
   public Ftp(String host, String user, String password)
   {
      this();
      setHost(host);
      setUser(user);
      setPassword(password);
   }

   /** Gets the host name or IP of the FTP server. */
   public String getHost()
   {
      return impl.getHost();
   }

   /** Sets the host name or IP of the FTP server. */
   public void setHost(String host)
   {
      impl.setHost(host);
   }

   /** Gets the port of the FTP server; 0 means 21. */
   public int getPort()
   {
      return impl.getPort();
   }

   /** Sets the port of the FTP server; 0 means 21. */
   public void setPort(int port)
   {
      impl.setPort(port);
   }

   /** Gets the user name used to log in. */
   public String getUser()
   {
      return impl.getUser();
   }

   /** Sets the user name used to log in. */
   public void setUser(String user)
   {
      impl.setUser(user);
   }

   /** Gets the password used to log in. */
   public String getPassword()
   {
      return impl.getPassword();
   }

   /** Sets the password used to log in. */
   public void setPassword(String password)
   {
      impl.setPassword(password);
   }

   /** Gets the socket timeout in milliseconds. */
   public int getTimeout()
   {
      return impl.getTimeout();
   }

   /** Sets the socket timeout in milliseconds. */
   public void setTimeout(int timeout)
   {
      impl.setTimeout(timeout);
   }

   /** Gets the linger timeout of the control connection; -1 means none. */
   public int getLinger()
   {
      return impl.getLinger();
   }

   /** Sets the linger timeout of the control connection; -1 means none. */
   public void setLinger(int linger)
   {
      impl.setLinger(linger);
   }

   /** Connects to the FTP server and logs in. */
   public void connect() throws FtpException
   {
      impl.connect();
   }

   /** Connects to the FTP server, and logs in if <code>login</code> is true. */
   public void connect(boolean login) throws FtpException
   {
      impl.connect(login);
   }

   /** Logs in to the FTP server. */
   public void login() throws FtpException
   {
      impl.login();
   }

   /** Logs out and breaks the connection. */
   public void disconnect()
   {
      impl.disconnect();
   }

   /** Returns true while the control connection is open. */
   public boolean isConnected()
   {
      return impl.isConnected();
   }

   /** Gets whether a command connects first when there is no connection. */
   public boolean getConnectBeforeCommand()
   {
      return impl.getConnectBeforeCommand();
   }

   /** Sets whether a command connects first when there is no connection. */
   public void setConnectBeforeCommand(boolean flag)
   {
      impl.setConnectBeforeCommand(flag);
   }

   /** Interrupts the current transfer. */
   public void interrupt()
   {
      impl.interrupt();
   }

   /** Clears the interrupt flag. */
   public void reset()
   {
      impl.reset();
   }

   /** Returns true if the interrupt flag is set. */
   public boolean interrupted()
   {
      return impl.interrupted();
   }

   /** Returns true if data connections are passive (PASV), false if active (PORT). */
   public boolean isPassive()
   {
      return impl.isPassive();
   }

   /** Sets whether data connections are passive (PASV) or active (PORT). */
   public void setPassive(boolean passive)
   {
      impl.setPassive(passive);
   }

   /** Gets the local port of active data connections; 0 means the range or any port. */
   public int getDataPort()
   {
      return impl.getDataPort();
   }

   /** Sets the local port of active data connections; 0 means the range or any port. */
   public void setDataPort(int port)
   {
      impl.setDataPort(port);
   }

   /** Gets the first local port of the range of active data connections. */
   public int getDataPortStart()
   {
      return impl.getDataPortStart();
   }

   /** Sets the first local port of the range of active data connections. */
   public void setDataPortStart(int start)
   {
      impl.setDataPortStart(start);
   }

   /** Gets the last local port of the range of active data connections. */
   public int getDataPortEnd()
   {
      return impl.getDataPortEnd();
   }

   /** Sets the last local port of the range of active data connections. */
   public void setDataPortEnd(int end)
   {
      impl.setDataPortEnd(end);
   }

   /** Gets the local address offered for active data connections; null means that of the control connection. */
   public String getPortAddress()
   {
      return impl.getPortAddress();
   }

   /** Sets the local address offered for active data connections; null means that of the control connection. */
   public void setPortAddress(String portAddress)
   {
      impl.setPortAddress(portAddress);
   }

   /** Gets the size of the blocks in which files are transferred. */
   public int getBlockTransferSize()
   {
      return impl.getBlockTransferSize();
   }

   /** Sets the size of the blocks in which files are transferred. */
   public void setBlockTransferSize(int blockSize)
   {
      impl.setBlockTransferSize(blockSize);
   }

   /** Gets the transfer mode, ASCII or BINARY. */
   public int getTransferMode()
   {
      return impl.getTransferMode();
   }

   /** Sets the transfer mode, ASCII or BINARY. */
   public void setTransferMode(int transferMode) throws FtpException
   {
      impl.setTransferMode(transferMode);
   }

   /** Uploads a stream: appended to the target, from <code>startPos</code> (REST), at most <code>maxSize</code> bytes (all when negative), or under a name that the server makes unique. Returns the target name. */
   public String upload(InputStream in, String target, boolean append, long startPos, long maxSize, boolean uniqueNameGenerator) throws FtpException
   {
      return impl.upload(in, target, append, startPos, maxSize, uniqueNameGenerator);
   }

   /** Uploads a stream under a name that the server makes unique, and returns that name. */
   public String uploadUnique(InputStream in, String target) throws FtpException
   {
      return impl.uploadUnique(in, target);
   }

   /** Downloads a file, from <code>startOffset</code> on, to a stream. */
   public void download(OutputStream out, String source, long startOffset) throws FtpException
   {
      impl.download(out, source, startOffset);
   }

   /** Opens a download and returns its data stream; after closing it, read the final reply with <code>readResponse</code>. */
   public InputStream getInputStream(String source, long startPos) throws FtpException
   {
      return impl.getInputStream(source, startPos);
   }

   /** Opens an upload and returns its data stream; after closing it, read the final reply with <code>readResponse</code>. */
   public OutputStream getOutputStream(String target, long startPos, boolean append) throws FtpException
   {
      return impl.getOutputStream(target, append, startPos);
   }

   /** Reads the next reply of the server. */
   public void readResponse() throws FtpException
   {
      impl.readResponse();
   }

   /** Gets the size of a file in bytes (SIZE). */
   public long getFileSize(String filename) throws FtpException
   {
      return impl.getFileSize(filename);
   }

   /** Gets the modification time of a file (MDTM). */
   public Date getFileTimeStamp(String filename) throws FtpException
   {
      return impl.getFileTimeStamp(filename);
   }

   /** Sets the modification time of a file (MFMT). */
   public void setFileTimeStamp(String filename, Date timeStamp) throws FtpException
   {
      impl.setFileTimeStamp(filename, timeStamp);
   }

   /** Deletes a file. */
   public void deleteFile(String filename) throws FtpException
   {
      impl.deleteFile(filename);
   }

   /** Renames a file. */
   public void renameFile(String oldFilename, String newFilename) throws FtpException
   {
      impl.renameFile(oldFilename, newFilename);
   }

   /** Gets the current directory. */
   public String getDir() throws FtpException
   {
      return impl.getDir();
   }

   /** Changes the current directory. */
   public void setDir(String path) throws FtpException
   {
      impl.setDir(path);
   }

   /** Changes to the parent directory. */
   public void dirUp() throws FtpException
   {
      impl.dirUp();
   }

   /** Creates a directory. */
   public void makeDir(String path) throws FtpException
   {
      impl.makeDir(path);
   }

   /** Deletes a directory, with its contents if <code>recursive</code> is true. */
   public void deleteDir(String path, boolean recursive) throws FtpException
   {
      impl.deleteDir(path, recursive);
   }

   /** Lists a directory (LIST), parsed into FtpFile objects by the parser that fits the server's system type. */
   public Vector getDirListing(String path) throws FtpException
   {
      return impl.getDirListing(path);
   }

   /** Lists a directory (LIST) as text. */
   public String getDirListingAsString(String path) throws FtpException
   {
      return impl.getDirListingAsString(path);
   }

   /** Lists the names in a directory (NLST). */
   public Vector getNameListing(String path) throws FtpException
   {
      return impl.getNameListing(path);
   }

   /** Gets the facts of a file or directory (MLST). */
   public FtpFile getMachineFileListing(String path) throws FtpException
   {
      return impl.getMachineFileListing(path);
   }

   /** Lists a directory with the facts of each entry (MLSD). */
   public Vector getMachineDirListing(String path) throws FtpException
   {
      return impl.getMachineDirListing(path);
   }

   /** Gets the features of the server (FEAT). */
   public Vector getFeatures() throws FtpException
   {
      return impl.getFeatures();
   }

   /** Gets the system type of the server (SYST). */
   public String getSystemType() throws FtpException
   {
      return impl.getSystemType();
   }

   /** Sends a NOOP and returns the reply. */
   public String noop() throws FtpException
   {
      return impl.noop();
   }

   /** Sends a command and returns its reply. */
   public String issueCommand(String command) throws FtpException
   {
      return impl.issueCommand(command);
   }

   /** Sends a command and returns its reply; a 4xx or 5xx reply is an FtpException. */
   public String issueCommandCheck(String command) throws FtpException
   {
      return impl.issueCommandCheck(command);
   }

   /** Gets the code of the last reply. */
   public int getResponseCode()
   {
      return impl.getResponseCode();
   }

   /** Gets the encoding of file names (same as the disk encoding). */
   public String getEncoding()
   {
      return impl.getEncoding();
   }

   /** Sets the encoding of file names (same as the disk encoding). */
   public void setEncoding(String encoding)
   {
      impl.setEncoding(encoding);
   }

   /** Gets the encoding of the control and listing connections. */
   public String getWireEncoding()
   {
      return impl.getWireEncoding();
   }

   /** Sets the encoding of the control and listing connections; takes effect on the next connect. */
   public void setWireEncoding(String encoding)
   {
      impl.setWireEncoding(encoding);
   }

   /** Gets the disk encoding. */
   public String getDiskEncoding()
   {
      return impl.getDiskEncoding();
   }

   /** Sets the disk encoding. */
   public void setDiskEncoding(String encoding)
   {
      impl.setDiskEncoding(encoding);
   }

   /** Gets whether the dialogue with the server is printed to the debug stream. */
   public boolean getDebug()
   {
      return impl.getDebug();
   }

   /** Sets whether the dialogue with the server is printed to the debug stream. */
   public void setDebug(boolean debug)
   {
      impl.setDebug(debug);
   }

   /** Gets the debug stream. */
   public PrintStream getDebugStream()
   {
      return impl.getDebugStream();
   }

   /** Sets the debug stream. */
   public void setDebugStream(PrintStream stream)
   {
      impl.setDebugStream(stream);
   }

   /** Adds a listener for the change events. */
   public void addListener(FtpListener listener)
   {
      impl.addListener(listener);
   }

   /** Removes a listener. */
   public void removeListener(FtpListener listener)
   {
      impl.removeListener(listener);
   }
}
