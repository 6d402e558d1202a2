package com.elrorio.inet.bsd;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * <p>
 * The Rexec class is the client implementation of the Unix remote execution 
 * (REXEC) protocol. REXEC is used to remotely execute commands on a Unix, VMS,
 * or Netware system. It is assumed that you are familiar with REXEC before 
 * using the Rexec class.
 * </p>
 * <p>
 * Creating a new instance of the Rexec class is relatively straight forward.
 * Just specify the following:
 * </p>
 * 
 * <strong>remoteHost</strong> - The name of the remote host on which to run 
 * the Rexec command.<br>
 * <strong>username</strong> - The username to use for authentication.<br>
 * <strong>password</strong> - The password to use for authentication.<br>
 * <strong>command</strong> - The name of the command you wish to run.<br>
 * 
 * <p>
 * The following is a simple example that executes the command "ls -al" on
 * a remote host.
 * </p>
 * 
 * <pre>
 * Rexec rexec = new Rexec(false);
 * 
 * rexec.setRemoteHost("remotehost.example");
 * rexec.setUsername("user");
 * rexec.setPassword("password");
 * rexec.setCommand("ls -al");
 * 
 * rexec.connect();
 * rexec.execute();
 * </pre>
 * 
 * <p>
 * Once the <strong>execute</strong> method is called to begin the command, 
 * you can then use the <strong>getInputStream</strong> and <strong>getErrorStream</strong>
 * methods to retrieve the output of the command.
 * </p>
 * 
 * @see BsdListener
 */
public class Rexec
  implements Serializable
{
  
  // {{{ Instance data
  protected transient Vector bsdListeners;
  protected int port                    = 512;
  protected int timeout;
  protected boolean hasErrorStream      = false;
  protected transient InputStream input;
  protected transient OutputStream output;
  protected transient InputStream error;
  protected transient Socket rexecSocket;
  protected transient Socket errSocket;
  protected String remoteHost           = "";
  private String username               = "";
  private String password               = "";
  private String command                = "";
  // }}}
  
  /**
   * Creates a new instance of the <strong>Rexec</strong> class
   * 
   * @param hasErrorStream Set to true if there is a separate error
   * stream associated with the execution of this command
   */
  public Rexec(boolean hasErrorStream) {
    TrialChecker verifier = new TrialChecker();
    if (!verifier.checkValidity()) throw new RuntimeException(verifier.getLog());
    bsdListeners = new Vector();
    this.hasErrorStream = hasErrorStream;
  }
  
  /**
   * Creates a new instance of the <strong>Rexec</strong> class and initializes
   * all of its properties.
   * 
   * @param remoteHost The remote host on which to execute the command
   * @param username The username in which to use for authentication
   * @param password The password in which to use for authentication
   * @param command The command to run
   * @param hasErrorStream Set to true if there is a separate error
   * stream associated with the execution of this command
   */
  public Rexec(String remoteHost, String username, String password, String command, boolean hasErrorStream) {
    this(hasErrorStream);
    setRemoteHost(remoteHost);
    setUsername(username);
    setPassword(password);
    setCommand(command);
  }
  
  // Listens on a free local port, sends that port to the server and waits
  // for the server to connect back with the error stream
  private InputStream openErrorStream() throws IOException {
    ServerSocket errSock = new ServerSocket (0);
    
    try {
      output.write (Integer.toString (errSock.getLocalPort ()).getBytes ());
      output.write (0);
      output.flush ();
    
      errSock.setSoTimeout (timeout);
      errSocket = errSock.accept ();
    } finally {
      errSock.close ();
    }
    
    return errSocket.getInputStream();
  } 
  
  
  /**
   * Returns an input stream representing the output of the executed command.
   * 
   * @return The input stream
   * @see #execute
   */
  public InputStream getInputStream() {
    return input;
  }
  
  /**
   * Returns an output stream used to pipe input to a command executed with
   * the REXEC request
   * 
   * @return The output stream
   * @see #execute
   */
  public OutputStream getOutputStream() {
    return output;
  }
  
  /**
   * Returns an input stream representing the error stream associated with
   * the command executed through REXEC
   * 
   * @return The error stream
   * @see #getInputStream
   */
  public InputStream getErrorStream() {
    return error;
  }
  
  /**
   * Sends the username, password and command to the connected host so that
   * the command is executed
   * 
   * @exception BsdException If an error occurs while sending the request
   * @see #connect
   */
  public void execute() throws BsdException {
    synchronized (this) {
      try {
        if (hasErrorStream)
          error = openErrorStream ();
        else
          output.write (0);
        
        output.write (username.getBytes ());
        output.write (0);
        output.write (password.getBytes ());
        output.write (0);
        output.write (command.getBytes ());
        output.write (0);
        output.flush ();

        // the server answers with a 0 byte, or with 1 and the reason
        if (input.read () != 0) {
          StringBuffer message = new StringBuffer ();
          for (int c = input.read (); c > 0 && c != '\n'; c = input.read ())
            message.append ((char) c);
          throw new BsdException (message.toString ());
        }
      }
      catch (IOException ex) {
        throw new BsdException (ex.toString ());
      }
    }
  } 
  
  /**
   * Connects to the host specified through <strong>getRemoteHost</strong>
   * 
   * @exception BsdException If an error occurs while opening the connection
   * @see #disconnect
   */
  public void connect() throws BsdException {
    synchronized (this) {
      try {
        rexecSocket = TimedSocket.getSocket (remoteHost, port, timeout);
        input = rexecSocket.getInputStream();
        output = rexecSocket.getOutputStream();
        
        fireBsdConnected (getRemoteHost ());
      }
      catch (UnknownHostException ex) {
        throw new BsdException (ex.toString ());
      }
      catch (IOException ex) {
        throw new BsdException (ex.toString ());
      }
    }
  } 
  
  
  /**
   * Disconnects from the remote host
   * 
   * @exception BsdException If an error occurs while closing the connection
   * @see #connect
   */
  public void disconnect() throws BsdException {
    
    synchronized (this) {
      try {
        if (error != null) {
          error.close ();
          errSocket.close ();
        }
        
        output.close ();
        input.close ();
        rexecSocket.close ();
        error = null;
        fireBsdDisconnected (getRemoteHost ());
      }
      catch (IOException ex) {
        throw new BsdException (ex.toString ());
      }
    }
  } 
  
  /**
   * adds a listener to receive connection events to this Rexec object
   * 
   * @param listener
   */
  public synchronized void addBsdListener(BsdListener listener) {
    bsdListeners.addElement (listener);
  }
  
  /**
   * removes a listener from receiving connection events to this Rexec object
   * 
   * @param listener
   */
  public synchronized void removeBsdListener(BsdListener listener) {
    bsdListeners.removeElement (listener);
  }
  
  public synchronized Vector getBsdListeners() {
    return bsdListeners;
  }
  
  // {{{ fireBsdDisconnected
  /**
   * Notifies all registered BsdListener's that this Rexec object has just
   * successfully disconnected from a host.
   * 
   * @param remoteHost The host that this Rexec object disconnected from.
   */
  protected void fireBsdDisconnected(String remoteHost) {
    
    Vector listenerCopy=null;
    int i;
    
    BsdDisconnectedEvent event = new BsdDisconnectedEvent(this, remoteHost);
    
    synchronized (this) {
      listenerCopy = (Vector) bsdListeners.clone ();
    }
    
    for(i=0; i < listenerCopy.size(); ++i)
      ((BsdListener)listenerCopy.elementAt(i)).disconnected(event);
  }
  // }}}
  
  // {{{ fireBsdConnected
  /**
   * Notifies all registered BsdListener's that this Rexec object has just
   * successfully connected to a host.
   * 
   * @param remoteHost The host that this Rexec object connected to.
   */
  protected void fireBsdConnected(String remoteHost) {
    
    Vector listenerCopy=null;
    int i;
    
    BsdConnectedEvent event = new BsdConnectedEvent(this, remoteHost);
    
    synchronized (this) {
      listenerCopy = (Vector) bsdListeners.clone ();
    }
    
    for(i=0; i < listenerCopy.size(); ++i)
      ((BsdListener)listenerCopy.elementAt(i)).connected(event);
  }
  // }}}
  
  /**
   * Sets the remote host this Rexec object will connect to.
   * 
   * @param remoteHost A string representing the remote host that you would like
   * this Rexec object to connect to.  Both domain name and IP address formats
   * are supported.
   * @see #getRemoteHost
   */
  public void setRemoteHost(String remoteHost) {
    this.remoteHost = remoteHost;
  }
  
  // {{{ getRemoteHost
  /**
   * Returns a string representing the remote host that this Rexec object
   * will connect to.
   * 
   * @return A string representing the remote host that this Rexec object
   * will connect to.
   * @see #setRemoteHost
   */
  public String getRemoteHost() {
    return remoteHost;
  }
  // }}}
  
  /**
   * Sets the amount of time the socket uses
   * to connect to a remote host or to read data from the input stream.
   * 
   * @param timeout The time (in milliseconds) before either connect or a read
   * fails with an exception.  A value of 0 indicates no timeout.
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
  
  // {{{ getTimeout
  /**
   * Returns the amount of time the socket uses to connect to a host
   * or to read data from the input stream.
   * 
   * @return The timeout in milliseconds
   * @see #setTimeout
   */
  public int getTimeout() {
    return timeout;
  }
  // }}}
  
  /**
   * Sets the port this Rexec object will connect to.
   * 
   * @param port An int representing the port that this Rexec object
   * will connect to.
   * @exception BsdException If the port is outside the range 1 to 65534
   * @see #getPort
   */
  public void setPort(int port) throws BsdException {
    if (port < 1 || port > 65534) {
      throw new BsdException (portErrorMessage);
    }
    this.port = port;
  }
  
  // {{{ getPort
  /**
   * Returns an int representing the port that this Rexec object
   * will connect to.
   * 
   * @return An int representing the port that this Rexec object
   * will connect to.
   * @see #setPort
   */
  public int getPort() {
    return port;
  }
  // }}}
  
  /**
   * Sets the username used to authenticate the REXEC request with the host
   * remote specified in <strong>getRemoteHost()</strong>
   * 
   * @param username The username with which to authenticate
   * @see #getUsername
   */
  public void setUsername(String username) {
    this.username = username;
  }
  
  /**
   * Returns the username used in REXEC authentication
   * 
   * @return The username
   * @see #setUsername
   */
  public String getUsername() {
    return username;
  }
  
  /**
   * Sets the password used to authenticate the REXEC request with the host
   * remote specified in <strong>getRemoteHost()</strong>.  This field is
   * empty by default
   * 
   * @param password The password with which to authenticate
   * @see #getPassword
   */
  public void setPassword(String password) {
    this.password = password;
  }
  
  /**
   * Returns the password used in REXEC authentication
   * 
   * @return The password
   * @see #setPassword
   */
  public String getPassword() {
    return password;
  }
  
  /**
   * Sets the name of the command to remotely execute
   * 
   * @param command The name of the command this Rexec object
   * will remotely execute.
   */
  synchronized public void setCommand(String command) {
    this.command = command;
  }
  
  /**
   * Returns the name of the command that will be
   * remotely executed
   *
   * @return The name of the command that will be
   * remotely executed
   */
  public String getCommand() {
    return command;
  }
  
  /**
   * 
   * Determines if a separate error stream is associated with the command executed.
   * 
   * @return True if there is a separate error stream associated with
   * the command executed
   */
  public boolean hasErrorStream() {
    return hasErrorStream;
  }
  
  private static String portErrorMessage = "".intern();
  static {char[] array = portErrorMessage.toCharArray();
  for (int i = 0, l = array.length; i<l; i++){
		array[i] ^= i%5==0?69:i%5==1?37:i%5==2?126:i%5==3?106:2;
	}
	portErrorMessage= new String(array).intern();}
}
