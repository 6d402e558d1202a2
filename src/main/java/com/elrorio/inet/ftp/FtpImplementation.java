package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base implementation for the FTP implementations.  This class contains
 * all the common attributes and methods.
 */
public abstract class FtpImplementation
{

   /// Default values.
   protected static final int DEFAULT_TIMEOUT = 30000;

   protected static final int DEFAULT_FTP_PORT = 21;

   protected static final int DEFAULT_SFTP_PORT = 22;

   private static final int DEFAULT_BLOCK_SIZE = 8192;

   /// Instance fields.

   private transient final Vector listeners = new Vector();

   /** Specifies the <code>Ftp</code> instance that this implementation is attached to. */
   protected Ftp ftp = null;

   protected int timeout = DEFAULT_TIMEOUT;

   protected int linger = -1;

   protected int blockSize = DEFAULT_BLOCK_SIZE;

   protected String host = null;

   protected String portAddress = null;

   protected int port = 0;

   protected String user = null;

   protected String password = null;

   protected String encoding = null;

   protected volatile boolean interrupted = false;

   protected String targetFile = null;

   protected String targetPath = null;

   protected boolean debug = false;

   protected PrintStream debugStream = System.out;

   protected boolean autoMode = false;

   /** Text constants used by this class, stored XOR-encoded. */
   private static String[] strings;

   static
   {
      strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
   }


   protected String encodingWire = strings[0];

   protected String encodingDisk = null;


   /**
    * Constructor
    */
   public FtpImplementation()
   {
   }


   /**
    * Decodes an XOR-encoded string.
    *
    * @param encoded the encoded string
    * @return the decoded string
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
         int key;

         switch (i % 5)
         {
            case 0:
               key = 52;
               break;
            case 1:
               key = 1;
               break;
            case 2:
               key = 4;
               break;
            case 3:
               key = 13;
               break;
            default:
               key = 11;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }

   /**
    * Ftp
    * <p/>
    * Sets a reference to the <code>Ftp</code> instance that this implementation is attached to.
    *
    * @param ftp The <code>Ftp</code> instance that this implementation is attached to.
    */
   public synchronized void setFtp(Ftp ftp)
   {
      if (ftp == null)
         throw new NullPointerException();

      this.ftp = ftp;
   }


   /**
    * Gets the host name or IP of the FTP server.
    *
    * @return host name or IP of the FTP server.
    */
   public synchronized String getHost()
   {
      return host;
   }


   /**
    * setAuto
    * Sets the auto mode of the implementation.
    *
    * @param autoMode the auto mode setting
    */
   public synchronized void setAuto(boolean autoMode)
   {
      this.autoMode = autoMode;
   }


   /**
    * Sets the host name or IP of the FTP server.
    *
    * @param host name or IP of the FTP server
    */
   public synchronized void setHost(String host)
   {
      this.host = host;
   }


   /**
    * Gets the port of the FTP server.
    *
    * @return port of the FTP server
    */
   public synchronized int getPort()
   {
      return port;
   }


   /**
    * Sets the port of the FTP server.
    *
    * @param port of the FTP server
    */
   public synchronized void setPort(int port)
   {
      this.port = port;
   }


   /**
    * Gets the username used to log in to the FTP server.
    *
    * @return username used to log in to the FTP server.
    */
   public synchronized String getUser()
   {
      return user;
   }


   /**
    * Sets the username used to log in to the FTP server.
    *
    * @param user name used to log in the FTP server
    */
   public synchronized void setUser(String user)
   {
      this.user = user;
   }


   /**
    * Gets the password used to log in to the FTP server.
    *
    * @return password used to log in the FTP server.
    */
   public synchronized String getPassword()
   {
      return password;
   }


   /**
    * Sets the password used to log in to the FTP server.
    *
    * @param password used to log in the FTP server
    */
   public synchronized void setPassword(String password)
   {
      this.password = password;
   }


   /**
    * Gets the socket timeout of the current connection.
    *
    * @return the socket timeout
    */
   public synchronized int getTimeout()
   {
      return timeout;
   }


   /**
    * Sets the socket timeout of the current connection.
    *
    * @param timeout the socket timeout
    */
   public synchronized void setTimeout(int timeout)
   {
      if (timeout < 0)
         timeout = 0;

      this.timeout = timeout;
   }


   /**
    * setLinger
    * Sets the linger timeout.
    *
    * @param linger timeout value for linger.
    */
   public synchronized void setLinger(int linger)
   {
      this.linger = linger;
   }


   /**
    * getLinger
    * Get the set linger timeout.
    *
    * @return the linger
    */
   public synchronized int getLinger()
   {
      return linger;
   }


   /**
    * getEncoding
    * Gets the encoding used for string manipulation (same as the disk encoding).
    *
    * @return the encoding
    */
   public synchronized String getEncoding()
   {
      return getDiskEncoding();
   }


   /**
    * setEncoding
    * Sets the encoding used for string manipulation (same as the disk encoding).
    *
    * @param encoding the charset encoding
    */
   public synchronized void setEncoding(String encoding)
   {
      setDiskEncoding(encoding);
   }


   /**
    * interrupted
    * Returns true if the implementation's interrupt flag has been set to true.
    *
    * @return true if interrupted
    */
   public boolean interrupted()
   {
      return interrupted;
   }


   /**
    * interrupt
    * Call this method to interrupt the current action.
    */
   public void interrupt()
   {
      this.interrupted = true;
   }


   /**
    * reset
    * Call this method to reset the interrupt flag for the implementation.
    */
   public void reset()
   {
      this.interrupted = false;
   }


   /**
    * connect
    * Connects to the FTP server.
    * @throws FtpException If there was a problem in connecting.
    */
   public abstract void connect() throws FtpException;


   /**
    * setDataPort
    * Sets the port for data the connection in active mode.
    *
    * @param port the FTP server port in active mode
    */
   public abstract void setDataPort(int port);


   /**
    * getDataPort
    * Gets the data port being used in active mode.
    *
    * @return the data port
    */
   public abstract int getDataPort();


   /**
    * setConnectBeforeCommand
    * Sets whether or not a connection will be opened before each command.
    *
    * @param flag if true, force connect to FTP server
    */
   public abstract void setConnectBeforeCommand(boolean flag);


   /**
    * getConnectBeforeCommand
    * Gets whether or not this implementation will open a connection for each command.
    *
    * @return the connectBeforeCommand value
    */
   public abstract boolean getConnectBeforeCommand();


   /**
    * getDataPortStart
    * Gets the starting port for a range that data ports are randomly chosen from.
    *
    * @return the range start port
    */
   public abstract int getDataPortStart();


   /**
    * getDataPortEnd
    * Gets the ending port for a range that data ports are randomly chosen from.
    *
    * @return the range end port
    */
   public abstract int getDataPortEnd();


   /**
    * setDataPortStart
    * Sets the starting port for the range.
    *
    * @param start starting port for the range.
    */
   public abstract void setDataPortStart(int start);


   /**
    * setDataPortEnd
    * Sets the ending port for the range.
    *
    * @param end ending port for the range.
    */
   public abstract void setDataPortEnd(int end);


   /**
    * connect
    * Connects to the FTP server.
    *
    * @param login - true if login should also be performed.
    * @throws FtpException If there was a problem in connecting or logging in.
    */
   public abstract void connect(boolean login) throws FtpException;


   /**
    * login
    * Logs in to the FTP server.
    */
   public abstract void login() throws FtpException;


   /**
    * disconnect
    * Breaks the connection to the host.
    */
   public abstract void disconnect();


   /**
    * isConnected
    * Check if the connection is still open.
    *
    * @return true if connected
    */
   public abstract boolean isConnected();


   /**
    * Sends a command and gets its reply.
    *
    * @param command the <code>String</code> to send
    * @return the <code>String</code> reply.
    */
   public abstract String issueCommand(String command) throws FtpException;


   /**
    * Sends a command and gets its reply.  Also checks the response to the command.
    *
    * @param command the <code>String</code> to send
    * @return the <code>String</code> reply.
    */
   public abstract String issueCommandCheck(String command) throws FtpException;


   /**
    * Uploads a file to the FTP server.
    *
    * @param in       input stream of data to transfer
    * @param target   target file name on the server
    * @param append   true if data will be appended to the target file
    * @param startPos start position in file
    * @param maxSize  maximum number of bytes to transfer
    * @param uniqueNameGenerator true => use FTP unique command
    * @return target file name
    */
   public abstract String upload(InputStream in, String target, boolean append,
                                 long startPos, long maxSize, boolean uniqueNameGenerator) throws FtpException;


   /**
    * Downloads a file from the FTP server.
    *
    * @param os          output stream to write file
    * @param sourceName  file to download
    * @param startOffset start position in file
    * @throws FtpException If there was a problem in downloading the file.
    */
   public abstract void download(OutputStream os, String sourceName, long startOffset) throws FtpException;


   /**
    * getInputStream
    * Gets an <code>InputStream</code> to be used for reading a file from the FTP server.
    *
    * @param sourceName  file to download
    * @param startOffset start position in file
    * @return input stream
    */
   public abstract InputStream getInputStream(String sourceName, long startOffset) throws FtpException;


   /**
    * getOutputStream
    * Gets an <code>OutputStream</code> to be used for uploading a file to the FTP server.
    *
    * @param target      - target file name on the server
    * @param append      - true if data will be appended to the target file
    * @param startOffset - start position in file
    * @return output stream
    */
   public abstract OutputStream getOutputStream(String target, boolean append, long startOffset) throws FtpException;

   
   /**
    * uploadUnique
    * Uploads a file to the FTP server and uses the server's unique name generator to determine the target filename.
    * @param is - input stream of data to transfer
    * @param target - hint to unique name generator
    * @return new target name
    * @throws FtpException
    */
   public abstract String uploadUnique(InputStream is, String target) throws FtpException;


   /**
    * getFileSize
    * Gets the size of a file on the FTP server.
    *
    * @param filename name of file
    * @return the file's size in bytes.
    */
   public abstract long getFileSize(String filename) throws FtpException;


   /**
    * getFileTimeStamp
    * Gets the timestamp of a file on the FTP server.
    *
    * @param filename name of file
    * @return the Date object representing the timestamp.
    */
   public abstract Date getFileTimeStamp(String filename) throws FtpException;


   /**
    * setFileTimeStamp
    * Sets the timestamp of a file on the FTP server.
    *
    * @param filename - name of file.
    * @param timeStamp - Date to set the timestamp to
    */
   public abstract void setFileTimeStamp(String filename, Date timeStamp) throws FtpException;


   /**
    * Deletes a file from the FTP server.
    *
    * @param filename name of the file to delete
    * @throws FtpException If there was a problem in deleting.
    */
   public abstract void deleteFile(String filename) throws FtpException;


   /**
    * Rename a file on the FTP server.
    *
    * @param oldFilename original file name
    * @param newFilename new file name
    * @throws FtpException If there was a problem renaming the file.
    */
   public abstract void renameFile(String oldFilename, String newFilename) throws FtpException;


   /**
    * List information about the specified directory on the FTP Server.
    *
    * @param path name of directory
    * @return directory listing
    * @throws FtpException If there was a problem reading the remote directory.
    */
   public abstract Vector getDirListing(String path) throws FtpException;


   /**
    * List the filenames in the specified directory on the FTP server.
    *
    * @param path name of directory
    * @return directory listing
    * @throws FtpException If there was a problem reading the remote directory.
    */
   public abstract Vector getNameListing(String path) throws FtpException;


   /**
    * Retrieves the current directory on the FTP server.
    *
    * @return current directory.
    * @throws FtpException If the implementation could not retrieve the current directory.
    */
   public abstract String getDir() throws FtpException;


   /**
    * Sets the current directory on the FTP server.
    *
    * @param path - current directory.
    * @throws FtpException If there was a problem accessing the target directory.
    */
   public abstract void setDir(String path) throws FtpException;


   /**
    * Moves to the parent directory of current directory on the FTP server.
    *
    * @throws FtpException If there was a problem accessing the target directory.
    */
   public abstract void dirUp() throws FtpException;


   /**
    * Creates a directory on the FTP server.
    *
    * @param path - name of directory
    * @throws FtpException If the implementation could not create a directory.
    */
   public abstract void makeDir(String path) throws FtpException;


   /**
    * Deletes a directory on the FTP server.
    *
    * @param path     - name of directory.
    * @param recursive - true if all subdirectories and files should be deleted.
    * @throws FtpException If there was a problem deleting the specified directory.
    */
   public abstract void deleteDir(String path, boolean recursive) throws FtpException;


   /**
    * Obtains the directory listing in the form of a <code>String</code> object.
    *
    * @param path Directory on the remote file system to be used.
    * @return The directory listing in a <code>String</code> object.
    * @throws FtpException If there was a problem accessing the remote directory.
    */
   public synchronized String getDirListingAsString(String path) throws FtpException
   {
      StringBuffer sb = new StringBuffer();

      Vector dirListing = getDirListing(path);

      for (int i = 0; i < dirListing.size(); i++)
         sb.append(dirListing.elementAt(i).toString()).append(strings[3]);

      return sb.toString();
   }


   /**
    * Gets details of the specified file or directory.
    * @param path - name of file or directory
    * @return details of the path
    * @throws FtpException
    */
   public abstract FtpFile getMachineFileListing(String path) throws FtpException;


   /**
    * Obtains a list of files that are within the specified remote directory or related to the specified file.
    *
    * @param path - name of file or directory.
    * @throws FtpException If there was a problem getting the details of the file or folder.
    * @return directory listing
    */
   public abstract Vector getMachineDirListing(String path) throws FtpException;


   /**
    * Retrieves the list of available features from the FTP server.
    *
    * @return features available from the FTP server.
    * @throws FtpException If there was a problem in reading the features available.
    */
   public abstract Vector getFeatures() throws FtpException;


   /**
    * Returns the system type of the server.
    *
    * @return System type of the server.
    * @throws FtpException If there was a problem in obtaining the server system type.
    */
   public abstract String getSystemType() throws FtpException;


   /**
    * Sends a no-operation command.  Useful for keeping the connection alive via a dummy command.
    *
    * @throws FtpException If there was a problem sending the no-operation command.
    */
   public abstract String noop() throws FtpException;


   /**
    * getTransferMode
    * Gets the type of file being transferred.
    *
    * @return type of file being transferred.
    */
   public abstract int getTransferMode();


   /**
    * setTransferMode
    * Sets the type of file being transferred.
    *
    * @param transferMode type of file being transferred
    * @throws FtpException If there was a problem sending the transfer mode.
    */
   public abstract void setTransferMode(int transferMode) throws FtpException;


   /**
    * isPassive
    * Determines whether the passive transfer mode is being used.
    *
    * @return true if passive transfer mode is being used
    */
   public abstract boolean isPassive();


   /**
    * setPassive
    * Sets whether the passive transfer mode is being used.
    *
    * @param passive - true if passive transfer mode is being used
    */
   public abstract void setPassive(boolean passive);


   public abstract int getResponseCode();

   /**
    * readResponse
    * Reads response (response code + response message) from
    * server and stores inside the FTP implementation object.
    * @throws FtpException If there was a problem in reading the response.
    */
   public abstract void readResponse() throws FtpException;


   /**
    * getBlockTransferSize
    * Gets the block size that this implementation will use to upload/download files at a time.
    *
    * @return size of the blocks
    */
   public synchronized int getBlockTransferSize()
   {
      return blockSize;
   }


   /**
    * setBlockTransferSize
    * Sets the size of the blocks that this implementation will upload/download.
    *
    * @param blockSize size of the blocks
    */
   public synchronized void setBlockTransferSize(int blockSize)
   {
      if (blockSize <= 0)
         throw new IllegalArgumentException(strings[2] + blockSize);

      this.blockSize = blockSize;
   }


   /**
    * getDebug
    * Gets whether to print debug information.
    *
    * @return true if debug info will be output
    */
   public synchronized boolean getDebug()
   {
      return debug;
   }


   /**
    * setDebug
    * Sets whether to print debug information.
    *
    * @param debug true if debug info is to be output
    */
   public synchronized void setDebug(boolean debug)
   {
      this.debug = debug;
   }


   /**
    * getDebugStream
    * Gets the stream to which this class writes the debugging info if
    * the debugging is enabled.
    *
    * @return <code>PrintStream</code> object.
    */
   public synchronized PrintStream getDebugStream()
   {
      return debugStream;
   }


   /**
    * setDebugStream
    * Sets the stream which to write the debugging info if debugging enabled.
    *
    * @param stream <code>PrintStream</code> object
    */
   public synchronized void setDebugStream(PrintStream stream)
   {
      this.debugStream = stream;
   }


   /**
    * addListener
    * Adds the specified FTPListener to receive FTPEvents from this implementation.
    *
    * @param listener FTPListener object to add
    */
   public synchronized void addListener(FtpListener listener)
   {
      listeners.addElement(listener);
   }


   /**
    * removeListener
    * Removes the specified FTPListener so that it is no longer a
    * registered listener for receiving FTPEvents from this implementation.
    *
    * @param listener FTPListener object to remove
    */
   public synchronized void removeListener(FtpListener listener)
   {
      listeners.removeElement(listener);
   }


   /**
    * setTargetFile
    * Sets the name of the file to which a list or file contents will be written.
    *
    * @param targetFile file to which the information (list or file contents) is to be written
    */
   public synchronized void setTargetFile(String targetFile)
   {
      this.targetFile = targetFile;
   }


   /**
    * setTargetPath
    * Sets the path for the local directory in which files (and directories) will be downloaded.
    *
    * @param targetPath path for the target directory
    */
   public synchronized void setTargetPath(String targetPath)
   {
      this.targetPath = targetPath;
   }


   // general methods


   /**
    * fireEvent
    * Send an event to all listeners.
    *
    * @param event <tt>FTPEvent</tt> that will be sent to the listeners.
    */
   protected synchronized void fireEvent(FtpEvent event)
   {
      Vector clonedListeners = listeners;

      if (clonedListeners.size() <= 0)
         return;

      clonedListeners = (Vector) listeners.clone();

      for (Enumeration e = clonedListeners.elements(); e.hasMoreElements();)
      {
         FtpListener listener = (FtpListener) e.nextElement();

         event.accept(listener);
      }
   }


   /**
    * hasListeners
    * Returns true if this object has event listeners
    *
    * @return true if has listeners
    */
   protected synchronized boolean hasListeners()
   {
      return listeners.size() > 0;
   }


   /**
    * getInputStreamReader
    * Creates a new <code>InputStreamReader</code> with
    * the specified encoding or uses the default encoding if none specified.
    *
    * @param in InputStream to be used for wrapping.
    * @return the <code>InputStreamReader</code>.
    * @throws FtpException - when something bad happens
    */
   protected synchronized InputStreamReader getInputStreamReader(InputStream in) throws FtpException
   {
      try
      {
         if (encodingWire != null && encodingWire.length() > 0)
            return new InputStreamReader(in, encodingWire);
         else
            return new InputStreamReader(in);
      }
      catch (Exception e)
      {
         throw new FtpException(e.getMessage(), e);
      }
   }


   /**
    * getOutputStreamWriter
    * Creates a new <code>OutputStreamWriter</code> with
    * the specified encoding or uses the default encoding if none specified.
    *
    * @param out OutputStream to be used for wrapping.
    * @return the <code>OutputStreamWriter</code>.
    * @throws FtpException - when something bad happens
    */
   protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream out) throws FtpException
   {
      try
      {
         if (encodingWire != null && encodingWire.length() > 0)
            return new OutputStreamWriter(out, encodingWire);
         else
            return new OutputStreamWriter(out);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
   }


   /**
    * debugPrint
    * Writes the responses to the debugging stream
    *
    * @param s message to print
    */
   protected synchronized void debugPrint(String s)
   {
      boolean mainPacket = false;

      if (debug)
      {
         if (s == null || s.trim().length() == 0)
            return;

         if (s.startsWith(strings[5]))
            mainPacket = true;

         // such messages are replaced by a fixed line
         if (mainPacket)
         {
            debugStream.println(strings[4]);
            return;
         }

         debugStream.println(s);
      }
   }


   /**
    * skip
    * Skips bytes in an input stream.
    *
    * @param is           the inputstream
    * @param minimumSkip number of bytes to be skipped
    * @throws FtpException if an I/O error occurs while skipping.
    */
   protected void skip(InputStream is, long minimumSkip) throws FtpException
   {
      try
      {
         // a stream may skip fewer bytes a call than asked, or none until it reads
         for (long skipped; minimumSkip > 0; minimumSkip -= skipped)
         {
            skipped = is.skip(minimumSkip);
            if (skipped <= 0)
               skipped = (is.read() == -1) ? minimumSkip : 1;
         }
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
   }


   /**
    * Delete a non-empty directory recursively.
    *
    * @param path the path to delete
    * @throws FtpException if there was a problem
    */
   protected synchronized void deleteDirRecursive(String path) throws FtpException
   {
      String currentDir = getDir();

      setDir(path);

      Vector dirListing = getDirListing("");

      for (int i = 0; i < dirListing.size(); i++)
      {
         FtpFile ftpFile = (FtpFile) dirListing.elementAt(i);

         String file = ftpFile.getFilename();

         if (!ftpFile.isDirectory())
            deleteFile(file);
         else if (!file.equals("") && !file.equals(strings[1]))
            deleteDir(file, true);
      }

      setDir(currentDir);

      if (!path.equals(""))  // delete the now empty directory itself
      {
         if (!path.equals(strings[1]))

            deleteDir(path, false);
      }
   }

   /**
    * getDiskEncoding
    * Gets the encoding used for string manipulation.
    *
    * @return the encoding
    */
   public String getDiskEncoding()
   {
      return encodingDisk;
   }


   /**
    * setDiskEncoding
    * Sets the encoding used for string manipulation.
    *
    * @param encodingDisk the charset encoding
    */
   public void setDiskEncoding(String encodingDisk)
   {
      this.encodingDisk = encodingDisk;
   }


   /**
    * getWireEncoding
    * Gets the wire encoding used for FTP stream communication.
    *
    * @return the encoding
    */
   public String getWireEncoding()
   {
      return encodingWire;
   }


   /**
    * setWireEncoding
    * Sets the wire encoding used for FTP stream communication.
    *
    * @param encodingWire the charset encoding
    */
   public void setWireEncoding(String encodingWire)
   {
      this.encodingWire = encodingWire;
   }


   /**
    * getPortAddress
    */
   public String getPortAddress()
   {
      return portAddress;
   }


   /**
    * setPortAddress
    * @param portAddress the port address
    */
   public void setPortAddress(String portAddress)
   {
      this.portAddress = portAddress;
   }


}
