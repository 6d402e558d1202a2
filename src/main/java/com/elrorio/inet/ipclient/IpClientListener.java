package com.elrorio.inet.ipclient;

import java.util.EventListener;

/** <p> Receives the connect and disconnect events of an IpClient. </p> */
public interface IpClientListener
   extends EventListener
{
   /**
    * <p>Called when the client has connected.</p>
    *
    * @param event the event
    */
   void connected(IpClientConnectedEvent event);

   /**
    * <p>Called when the client has disconnected.</p>
    *
    * @param event the event
    */
   void disconnected(IpClientDisconnectedEvent event);
}
