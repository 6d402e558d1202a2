package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class for managing a connection to an <i>IMAP</i> server.
 *
 */

public class Imap implements Serializable {

   /* Registered listeners of type ImapListener */
   protected transient Vector imapListeners = new Vector();

   private String hostname = "", username = "",
                  password = "",
                  mailbox = "";

   private boolean debug;

   private byte lineEnding = 10; //a linefeed

   private int port = 143,
               authMode = AUTH_LOGIN,
               timeout,
               tagCounter = 0;

   /**
    * Indicates that the client should attempt to authenticate with the <I>IMAP</I>
    * server using the <I>LOGIN</I> command by passing the <I>username</I> and <I>password</I>
    * to the server in clear text.
    * @see #setAuthMode(int)
    */
   public final static int AUTH_LOGIN = 0;

   /**
    * Indicates that the client should attempt to authenticate with the <I>IMAP</I> server
    * using the <I>AUTHENTICATE</I> command, with the username and an <I>MD5</I> digest
    * of the server challenge keyed with the password transmitted to the server.
    * @see #setAuthMode(int)
    */
   public final static int AUTH_CRAM_MD5 = 1;
   private static final String empty = "";
   private boolean delete;
   private transient PrintStream debugStream = System.out;
   private transient Socket socket;
   private transient BufferedReader reader;
   private transient PrintWriter writer;

   /**
    * Construct a new IMap instance. On construction, the
    * trial component is initialized. By default the <code>username</code>
    * and <code>password</code> used for authentication are empty
    * strings, and authentication is to be done using the <I>LOGIN</I> command.
    */
   public Imap() {
      // init the trial 
      TrialChecker checker = new TrialChecker();
      if (!checker.checkValidity()) {
         throw new RuntimeException(checker.getLog());
      }
   }

   /**
    * Construct a new Imap instance.
    *
    * @param hostname The hostname of the imap server.
    * @param username The username to login with.
    * @param password The password to login with.
    */

   public Imap(String hostname, String username, String password) {
      this();
      this.hostname = hostname;
      this.username = username;
      this.password = password;
   }

   /**
    * Connect to the imap server specified by the {@link #setHostname}
    * method.
    */

   public void connect() throws ImapException {
      if (isConnected())
         throw new ImapException(decodeString("") + hostname + "" + port);
      try {
         socket = TimedSocket.getSocket(hostname, port, timeout);

         reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
         writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

         fireImapConnected(hostname);
      } catch (UnknownHostException e) {
         throw new ImapException(decodeString("") + hostname, e);
      } catch (IOException e) {
         throw new ImapException(e.toString(), e);
      }

      try {
         // We dont care about the 'OK' message.
         String response = reader.readLine();
         logDebug(decodeString("") + response);

         // login
         if (authMode == AUTH_CRAM_MD5)
            authenticateCramMd5();
         else
            login();

         sendCommand(decodeString(""));
         mailbox = decodeString("");

      } catch (IOException e) {
         throw new ImapException(decodeString(""));
      } catch (ImapException e) {
         try {
            socket.close();
         } catch (IOException ex1) {
         }
         reader = null;
         writer = null;
         socket = null;
         throw e;
      }
   }

   private void authenticateCramMd5() throws ImapException {
      String response = null, nextResponse, tag;
      StringBuffer extraResponse = new StringBuffer();

      // send the auth request 
      tag = "" + tagCounter++;
      String command = tag + " " + decodeString("");
      if (!isConnected())
         throw new ImapException(decodeString(""));
      writer.write(command + decodeString(""));
      writer.flush();
      fireImapCommand(command);
      logDebug(decodeString("") + command);

      try {
         // read response 
         nextResponse = readLine();
         if (nextResponse.startsWith(tag + decodeString("")))
            response = nextResponse;
         else if (nextResponse.startsWith(tag + decodeString("")))
            response = nextResponse;
         logDebug(decodeString("") + nextResponse);
         // get challenge information
         StringTokenizer tokenizer = new StringTokenizer(nextResponse);
         tokenizer.nextToken(); // ignore

         String challenge = tokenizer.nextToken();

         // decode base64 challenge
         Base64 decoder = new Base64();
         byte[] requestBytes = decoder.decode(challenge.toCharArray());

         // get MD5 response

         MD5 md5 = new MD5(new String(requestBytes), password);

         // send auth data
         StringBuffer buffer = new StringBuffer();
         buffer.append(username);
         buffer.append(" ");
         buffer.append(md5.getHash());

         char[] authData = decoder.encode(buffer.toString().getBytes());

         writer.write(new String(authData) + decodeString(""));
         writer.flush();

         nextResponse = readLine();
         logDebug(nextResponse);

         if (nextResponse.startsWith(tag + decodeString("")))
            response = nextResponse;
         else if (nextResponse.startsWith(tag + decodeString("")))
            response = nextResponse;

      } catch (IOException e) {
         throw new ImapException(decodeString(""), e);
      }

      if (response != null)
         throw new ImapException(response);
      else {
         // read additional response data 
         while (!nextResponse.startsWith(tag + decodeString(""))) {
            try {
               nextResponse = readLine();
               logDebug(decodeString("") + nextResponse);
               extraResponse.append(nextResponse);
               extraResponse.append(decodeString(""));
            } catch (IOException e) {
               throw new ImapException(decodeString("") + e.toString());
            }
         }

         fireImapResponse(extraResponse.toString());
      }

   }

   private void login() throws ImapException {
      //login
      checkArgument(username);
      checkArgument(password);
      sendCommand(decodeString("") + username + " " + password);
   }

   private static void checkArgument(String value) throws ImapException {
      if (value != null && (value.indexOf('\r') != -1 || value.indexOf('\n') != -1))
         throw new ImapException("Line breaks are not allowed in command arguments");
   }

   /**
    * Disconnect from the imap server.
    */
   public void disconnect() throws ImapException {
      if (!isConnected())
         return;
      try {
         sendCommand(decodeString(""));
         sendCommand(decodeString(""));
      } finally {
         try {
            socket.close();
         } catch (IOException e) {
         }
         reader = null;
         writer = null;
         socket = null;
         fireImapDisconnected(hostname);
      }
   }

   /**
    * Check to see if the underlying socket is connected to the
    * <i>IMAP</i> server.
    *
    * @return <i>true</i> if the socket is connected, <i>false</i> otherwise.
    */
   public boolean isConnected() {
      return socket != null;
   }

   private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      imapListeners = new Vector();
      debugStream = System.out;
   }

   private String readLine() throws IOException {
      String line = reader.readLine();
      if (line == null)
         throw new EOFException();
      return line;
   }

   private String sendCommand(String command) throws ImapException {

      StringBuffer extraResponse = new StringBuffer();
      String response = null, nextResponse, tag;
      tag = "" + tagCounter++;
      command = tag + " " + command;
      if (!isConnected())
         throw new ImapException(decodeString(""));
      writer.write(command + decodeString(""));
      writer.flush();
      fireImapCommand(command);
      logDebug(decodeString("") + command);

      try {

         // read response 
         nextResponse = readLine();
         if (nextResponse.startsWith(tag + decodeString("")))
            response = nextResponse;
         else if (nextResponse.startsWith(tag + decodeString("")))
            response = nextResponse;

         extraResponse.append(nextResponse);
         extraResponse.append(decodeString(""));
         logDebug(decodeString("") + nextResponse);
      } catch (IOException e) {
         throw new ImapException(decodeString(""), e);
      }

      if (response != null)
         throw new ImapException(response);
      else {
         // read additional response data 
         while (!nextResponse.startsWith(tag + decodeString(""))) {
            try {
               nextResponse = readLine();
               logDebug(decodeString("") + nextResponse);
               extraResponse.append(nextResponse);
               extraResponse.append(decodeString(""));
            } catch (IOException e) {
               throw new ImapException(decodeString("") + e.toString());
            }
         }

         fireImapResponse(extraResponse.toString());
      }

      return extraResponse.toString();
   }

   /**
    * Simple helper to return the number of messages
    * in the selected mailbox for the logged in
    * <I>IMAP</I> user.
    */
   public int getMessageCount() throws ImapException {
      int count = -1;

      String cmd,
              mailboxCmd,
              response,
              status;

      cmd = decodeString("");
      mailboxCmd = mailbox + decodeString("");

      response = sendCommand(cmd + " " + mailboxCmd);
      status = extractParenthesizedText(cmd, response);
      if (status == null)
         return count;


      status = status.substring(status.indexOf(' ') + 1);
      count = Integer.parseInt(status);


      return count;
   }

   private String extractParenthesizedText(String keyword, String response) {
      String text = null;
      int position = response.indexOf(keyword);

      if (position == -1)
         return text;

      position = response.indexOf('(', position);
      int close = response.indexOf(')', position + 1);

      if (position == -1)
         return text;

      if (close > position)
         text = response.substring(position + 1, close);

      return text;
   }

   private void readLiteral(ByteArrayOutputStream bos, int bytesToRead) throws ImapException {
      // loop and read till we reach the end of the expected data
      int bytesRead = 0;
      String data = "";

      while (bytesRead < bytesToRead) {
         try {
            data = readLine();
            bytesRead += data.length() + 2;

            byte d[] = data.getBytes();

            bos.write(d, 0, d.length);
            bos.write(lineEnding);

         } catch (IOException e) {
            throw new ImapException(decodeString("") + e.toString());
         }
      }
   }

   /**
    * Fetches a message from the mail server and parses it back as an RFC822
    * mime message.
    *
    * @param id The message id.
    */

   public synchronized EmailMessage getMessage(int id) throws ImapException {
      EmailMessage message;
      String response = sendCommand(decodeString("") + id + decodeString(""));

      int start = response.indexOf('{');
      int end = response.indexOf('}', start);

      String val = response.substring(start + 1, end);

      int bytesToRead = Integer.parseInt(val);

      // starting position of the message
      int mstart = end + 1;

      // end position of the message
      int mend = mstart + bytesToRead;

      String msg = response.substring(mstart, mend);

      try {
         message = new EmailMessage(msg.getBytes());
         fireImapMessageRetrieved(message);

         if (delete)
            deleteMessage(id);
         return message;
      } catch (MimeException e) {
         throw new ImapException(decodeString(""), e);
      }
   }

   /**
    * Fetch all messages marked as <i>new<i>
    * (i.e. not yet read).
    *
    * @return The list of new messages.
    */

   public Enumeration getNewMessages() throws ImapException {
      Vector v = new Vector();
      String response = sendCommand(decodeString(""));
      int begin, end;
      begin = response.indexOf(decodeString(""));
      end = response.indexOf(decodeString(""), begin);
      StringTokenizer st = new StringTokenizer(response.substring(begin,end));
      // skip the first entry
      st.nextToken();

      while (st.hasMoreTokens()) {
         String id = st.nextToken();
         v.add(getMessage(Integer.parseInt(id)));
      }

      return v.elements();
   }

   /**
    * Get all the messages for the given account
    *
    * @return The list of messages in the selected mailbox.
    */

   public Enumeration getMessages() throws ImapException {
      Vector v = new Vector();

      int count = getMessageCount();

      for (int i = 1; i <= count; i++)
         v.addElement(getMessage(i));

      return v.elements();
   }

   /**
    * Delete message <i>id</i> from the mailbox. After using this method, to
    * delete messages from the mailbox, you should call 
    * <A HREF="#expunge()">Imap#expunge()</A>.
    */

   public void deleteMessage(int id) throws ImapException {
      sendCommand(decodeString("") + id + decodeString(""));
   }

   /**
    * Make changes made to the mailbox, since it has been opened 
    * permanent in the mailbox.
    */

   public void expunge() throws ImapException {
      sendCommand(decodeString(""));
   }

   /**
    * Create a mailbox with the specified name.
    *
    * @param name The name of the mailbox to create.
    */

   public void createMailbox(String name) throws ImapException {
      checkArgument(name);
      sendCommand(decodeString("") + name);
   }

   /**
    * Delete the mailbox, and all information associated with it.
    *
    * @param name The name of the mailbox to delete.
    */

   public void deleteMailbox(String name) throws ImapException {
      checkArgument(name);
      sendCommand(decodeString("") + name);
   }

   /**
    * Rename the specified mailbox.
    *
    * @param src The current name of the mailbox.
    * @param dest The new name of the mailbox.
    */

   public void renameMailbox(String src, String dest) throws ImapException {
      checkArgument(src);
      checkArgument(dest);
      sendCommand(decodeString("") + src + " " + dest);
   }

   /**
    * Select the mailbox so all commands called after this apply to
    * the mailbox specified.
    *
    * @param name The name of the mailbox to select.
    */

   public void selectMailbox(String name) throws ImapException {
      checkArgument(name);
      sendCommand(decodeString("") + name);
      mailbox = name;
   }

   /**
    * Set whether debug is enabled or disabled.
    */
   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   /**
    * Check to see whether debug is enabled.
    *
    * @return <i>true</i> if debug is enabled otherwise <i>false</i>.
    */

   public boolean isDebug() {
      return debug;
   }

   /**
    * Adds the specified imap listener to receive imap events from this component.
    *
    * @param l The ImapListener to be added.
    * @see ImapListener
    */

   public synchronized void addImapListener(ImapListener l) {
      imapListeners.addElement(l);
   }

   /**
    * Removes the specified ImapListener so that it no longer receives
    * events from this component.
    *
    * @param l The ImapListener to be removed.
    */

   public synchronized void removeImapListener(ImapListener l) {
      imapListeners.removeElement(l);
   }

   /**
    * Notify any listeners registered for ImapEvents that
    * the IMAP client has disconnected from a mail server.
    *
    * @param hostname The hostname of the imap server the client has
    *                 disconnected from.
    */

   protected void fireImapDisconnected(String hostname) {
      Vector targets;
      ImapDisconnectedEvent e = new ImapDisconnectedEvent(this, hostname);

      synchronized (this) {
         targets = (Vector) imapListeners.clone();
      }

      for (int i = 0; i < targets.size(); i++)
         ((ImapListener) targets.elementAt(i)).disconnected(e);
   }

   /**
    * Notify any listeners registered for ImapEvents that
    * the IMAP client has connected to a mail server.
    *
    * @param hostname The hostname of the imap server the client has
    *                 connected to.
    */

   protected void fireImapConnected(String hostname) {
      Vector targets;
      ImapConnectedEvent e = new ImapConnectedEvent(this, hostname);

      synchronized (this) {
         targets = (Vector) imapListeners.clone();
      }

      for (int i = 0; i < targets.size(); i++)
         ((ImapListener) targets.elementAt(i)).connected(e);
   }

   protected void fireImapCommand(String command) {
      Vector targets;
      ImapCommandEvent e = new ImapCommandEvent(this, command);

      synchronized (this) {
         targets = (Vector) imapListeners.clone();
      }

      for (int i = 0; i < targets.size(); i++)
         ((ImapListener) targets.elementAt(i)).commandSent(e);
   }

   protected void fireImapResponse(String response) {
      Vector targets;
      ImapResponseEvent e = new ImapResponseEvent(this, response);

      synchronized (this) {
         targets = (Vector) imapListeners.clone();
      }

      for (int i = 0; i < targets.size(); i++)
         ((ImapListener) targets.elementAt(i)).responseReceived(e);
   }

   protected void fireImapMessageRetrieved(EmailMessage message) {
      Vector targets;
      ImapMessageEvent e = new ImapMessageEvent(this, message);

      synchronized (this) {
         targets = (Vector) imapListeners.clone();
      }

      for (int i = 0; i < targets.size(); i++)
         ((ImapListener) targets.elementAt(i)).messageRetrieved(e);
   }

   /**
    * Set the hostname property. The hostname of the imap
    * server that we want to connect to.
    *
    * @param hostname The hostname or ip address.
    */

   public void setHostname(String hostname) {
      this.hostname = hostname;
   }

   /**
    * Get the hostname of the imap server that we want to
    * connect to.
    *
    * @return The hostname or ip address.
    */

   public String getHostname() {
      return hostname;
   }

   /**
    * Set the port property. The port number of the IMAP
    * server that we want to connect to, by default
    * this is set to 143.
    *
    * @param port The port number to connect to.
    */

   public void setPort(int port) {
      this.port = port;
   }

   /**
    * Get the port number.
    *
    * @return The port number.
    */

   public int getPort() {
      return port;
   }

   /**
    * Set the username of the imap. The string must be a maximum
    * of 8 characters otherwise it will be truncated.
    *
    * @param username The username to login with.
    */

   public void setUsername(String username) {
      if (username.length() > 8)
         username = username.substring(0, 8);
      this.username = username;
   }

   /**
    * Get the username for connecting to the
    * imap server.
    *
    * @return The username.
    */

   public String getUsername() {
      return username;
   }

   /**
    * Set the password for connecting to the
    * imap server.
    *
    * @param password The password.
    */

   public void setPassword(String password) {
      if (password.length() > 8)
         password = password.substring(0, 8);
      this.password = password;
   }

   /**
    * Sets the timeout value that the underlying socket
    * will wait for the imap server to respond.
    * @param timeout The timeout.
    */
   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   /**
    * Gets the timeout value used by the underlying socket.
    * @return The timeout.
    */
   public int getTimeout() {
      return timeout;
   }

   private void logDebug(String line) {
      if (debug)
         debugStream.println(line);
   }

   /**
    * Returns <i>true</i> if messages are to be deleted from the server
    * after they are retrieved by the client.
    * @return <i>true</i> if messages are to deleted from the server after retrieved
    */
   public boolean isDelete() {
      return delete;
   }

   /**
    * Marks if the client should delete messages from the server after they
    * have been retrieved.
    * @param delete Set to <i>true</i> to delete messages.<i>false</i> to leave messages on server
    */
   public void setDelete(boolean delete) {
      this.delete = delete;
   }

   /**
    * Set the authentication mode to be used when authenticating a user with the
    * <I>IMAP</I> server.
    * Default mode is {@link #AUTH_LOGIN}, which will use the <I>LOGIN</I> command.
    * Alternate mode is {@link #AUTH_CRAM_MD5}, which will use the <I>AUTHENTICATE</I> command with
    * <I>CRAM_MD5</I> secure credential transmission.
    * Any other mode specified will default to {@link #AUTH_LOGIN}
    * @param mode The authentication mode.
    */
   public void setAuthMode(int mode) {
      switch (mode) {
         case AUTH_LOGIN:
         case AUTH_CRAM_MD5:
            authMode = mode;
            break;
         default:
            authMode = AUTH_LOGIN;
            break;
      }
   }

   /**
    * Returns the authentication mode to be used when authenticating the user with
    * the <I>IMAP</I> server.
    * @return An indicator of which authentication mode is to be used.
    */
   public int getAuthMode() {
      return authMode;
   }

   public PrintStream getDebugStream() {
      return debugStream;
   }

   public void setDebugStream(PrintStream debugStream) {
      this.debugStream = debugStream;
   }

   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (i % 5 == 0 ? 0x52 : i % 5 == 1 ? 0x56 : i % 5 == 2 ? 0x50 : i % 5 == 3 ? 0x23 : 0x61);
      }
      return new String(chars);
   }
   
}
