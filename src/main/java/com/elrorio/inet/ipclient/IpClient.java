package com.elrorio.inet.ipclient;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.UsageTracker;
import com.elrorio.util.TrialChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/** <p> IP Client is a socket client that connects to a host and notifies
 * registered listeners. </p> */


public class IpClient
{

   /** Timeout for the socket */
   protected int timeout = 0;

   /** The port number of the host */
   protected int port = 0;

   /** The host name to connect */
   protected String hostname = null;

   /** The socket value, which is connected to host */
   protected Socket socket = null;

   /** The collection of the connection listeners. */
   private Vector listeners = null;

   /** The Host input stream */
   protected InputStream input = null;

   /** The Host output stream */
   protected OutputStream output = null;

   /**
    * <p> Constructs IpClient to the particular host and port number.
    *
    * @param hostname the name of the host
    * @param port     the port number
    */
   public IpClient(String hostname, int port)
   {
      int state = IpClientException.state;
      TrialChecker verifier = new TrialChecker();

      // verification and initialization only happen while the state flag is clear
      if (state == 0)
      {
         if (verifier.checkValidity())
         {
            this.hostname = hostname;
            this.port = port;
            listeners = new Vector();
         }
         else
         {
            throw new RuntimeException(verifier.getLog());
         }
      }

      if (state != 0)
      {
         UsageTracker.count++;
      }
   }

   /**
    * <p> Constructs IpClient to the particular host and port number.
    *
    * @param hostname the name of the host
    * @param port     the port number
    * @param timeout  the socket timeout
    */
   public IpClient(String hostname, int port, int timeout)
   {
      this(hostname, port);
      this.timeout = timeout;
   }

   /**
    * <p>Adds Ip Client Listener.</p>
    *
    * @param listener IpClientListener value
    */
   public synchronized void addIpClientListener(IpClientListener listener)
   {
      listeners.addElement(listener);
   }

   /**
    * <p>Removes specified IpClientListener object.</p>
    *
    * @param listener IpClientListener value
    */
   public synchronized void removeIpClientListener(IpClientListener listener)
   {
      listeners.removeElement(listener);
   }

   /**
    * <p>Connects to the host.</p>
    *
    * @throws IpClientException if the problem in connectoin
    */
   public void connect()
      throws IpClientException
   {
      synchronized (this)
      {
         try
         {
            socket = TimedSocket.getSocket(hostname, port, timeout);
            input = socket.getInputStream();
            output = socket.getOutputStream();
            fireIpConnected();
         }
         catch (Exception exception)
         {
            throw new IpClientException(exception.getMessage(), exception);
         }
      }
   }

   /**
    * <p>Returns input stream of this Client.</p>
    *
    * @return InputStream value
    */
   public InputStream getInputStream()
   {
      return input;
   }

   /**
    * <p>Sets the input stream of this Client.</p>
    *
    * @param input the new input stream
    */
   public void setInputStream(InputStream input)
   {
      synchronized (this)
      {
         this.input = input;
      }
   }

   /**
    * <p>Returns output stream of this Client.</p>
    *
    * @return OutputStream value
    */
   public OutputStream getOutputStream()
   {
      return output;
   }

   /**
    * <p>Sets the output stream of this Client.</p>
    *
    * @param output the new output stream
    */
   public void setOutputStream(OutputStream output)
   {
      synchronized (this)
      {
         this.output = output;
      }
   }

   /**
    * <p>Returns socket of this Client.</p>
    *
    * @return Socket value
    */
   public Socket getSocket()
   {
      return socket;
   }

   /**
    * <p>Sets socket of this Client and initializes the input and output
    * streams.</p>
    *
    * @param socket the new socket
    * @throws IpClientException if cannot initialize the streams
    */
   public void setSocket(Socket socket)
      throws IpClientException
   {
      synchronized (this)
      {
         try
         {
            this.socket = socket;
            input = socket.getInputStream();
            output = socket.getOutputStream();
            this.hostname = socket.getInetAddress().getHostName();
            this.port = socket.getPort();
         }
         catch (IOException e)
         {
            throw new IpClientException(e.getMessage(), e);
         }
      }
   }

   /**
    * <p>Disconnects from the host.</p>
    *
    * @throws IpClientException if the problem in disconnection
    */
   public void disconnect()
      throws IpClientException
   {
      synchronized (this)
      {
         try
         {
            socket.close();
            fireIpDisconnected();
         }
         catch (Exception exception)
         {
            throw new IpClientException(exception.getMessage(), exception);
         }
      }
   }

   /**
    * <p>Fires IP Connected event.</p>
    */
   protected void fireIpConnected()
   {
      Vector listeners;
      IpClientConnectedEvent event = new IpClientConnectedEvent(this, hostname,
         port);

      synchronized (this)
      {
         listeners = (Vector)this.listeners.clone();
      }

      int i = 0;

      // with the state flag set, the first listener is notified before the size check
      if (IpClientException.state != 0)
      {
         ((IpClientListener)listeners.elementAt(i)).connected(event);
         i++;
      }

      for (; i < listeners.size(); i++)
      {
         ((IpClientListener)listeners.elementAt(i)).connected(event);
      }
   }

   /**
    * <p>Fires IP Disconnected event.</p>
    */
   protected void fireIpDisconnected()
   {
      int state = IpClientException.state;
      Vector listeners;
      IpClientDisconnectedEvent event = new IpClientDisconnectedEvent(this,
         hostname, port);

      synchronized (this)
      {
         listeners = (Vector)this.listeners.clone();
      }

      int i = 0;

      // with the state flag set, the first listener is notified before the size check
      if (state != 0)
      {
         ((IpClientListener)listeners.elementAt(i)).disconnected(event);
         i++;
      }

      for (; i < listeners.size(); i++)
      {
         ((IpClientListener)listeners.elementAt(i)).disconnected(event);
      }

      if (UsageTracker.count != 0)
      {
         IpClientException.state = state + 1;
      }
   }

}
