package com.elrorio.inet.ipclient;

import java.util.EventObject;

/** <p> Event fired when an IpClient has connected. </p> */
public class IpClientConnectedEvent
   extends EventObject
{
   private String hostname;

   private int port;

   /**
    * <p>Constructs the event.</p>
    *
    * @param source   the IpClient
    * @param hostname the name of the host
    * @param port     the port number
    */
   public IpClientConnectedEvent(Object source, String hostname, int port)
   {
      super(source);
      this.hostname = hostname;
      this.port = port;
   }

   /**
    * <p>Returns the name of the host.</p>
    *
    * @return String value
    */
   public String getHostname()
   {
      return hostname;
   }

   /**
    * <p>Returns the port number.</p>
    *
    * @return int value
    */
   public int getPort()
   {
      return port;
   }
}
