/*
 * Opens and wraps the socket of one FTP data connection. Passive mode calls openOutgoing to
 * connect to the server. Active mode calls prepareIncoming to bind a listener, offers getHost and
 * getPort to the server, then calls openIncoming to accept its one connection. Either way the
 * streams come from that socket.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.inet.util.TimedSocket;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The data connection of a transfer or listing: outgoing to the server in
 * passive mode, or accepted from it in active mode.
 */
class FtpDataConnection implements FtpConnection
{
   private Socket socket;
   private ServerSocket listener;
   private String host;
   private int port;

   public void openOutgoing(String host, int port, int timeout, int bufferSize) throws FtpException
   {
      try
      {
         // If this throws, host and port keep their earlier values.
         socket = TimedSocket.getSocket(host, port, timeout);
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
      this.host = host;
      this.port = port;
   }

   public void prepareIncoming(int minPort, int maxPort, int timeout, String localAddress) throws FtpException
   {
      try
      {
         listener = ServerSocketUtil.createServerSocket(minPort, maxPort, localAddress);
         // Bounds the wait in accept, in milliseconds; zero waits forever.
         listener.setSoTimeout(timeout);
      }
      catch (Exception e)
      {
         throw new FtpException(e.getMessage(), e);
      }
      host = localAddress;
      // The port the listener was actually bound to within the range.
      port = listener.getLocalPort();
   }

   public void openIncoming(int timeout, int bufferSize) throws FtpException
   {
      try
      {
         // Needs prepareIncoming first, or listener is null; a timed-out accept is an IOException
         // and becomes an FtpException.
         listener.setSoTimeout(timeout);
         socket = listener.accept();
         // The same timeout then bounds each read on the data socket.
         socket.setSoTimeout(timeout);
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
      finally
      {
         // Closed on success or failure, so a listener serves one connection; nulling it keeps
         // close from closing it twice.
         close(listener);
         listener = null;
      }
   }

   private static void close(Closeable closeable)
   {
      try
      {
         if (closeable != null)
            closeable.close();
      }
      catch (IOException ignored)
      {
      }
   }

   public void close()
   {
      close(socket);
      close(listener);
   }

   public boolean isOpen()
   {
      return socket != null && !socket.isClosed();
   }

   public InputStream getInputStream() throws FtpException
   {
      try
      {
         return socket.getInputStream();
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
   }

   public OutputStream getOutputStream() throws FtpException
   {
      try
      {
         return socket.getOutputStream();
      }
      catch (IOException e)
      {
         throw new FtpException(e.getMessage(), e);
      }
   }

   /**
    * @return the server's address (passive) or the local address offered to it (active)
    */
   public String getHost()
   {
      return host;
   }

   /**
    * @return the server's port (passive) or the local port offered to it (active)
    */
   public int getPort()
   {
      return port;
   }
}
