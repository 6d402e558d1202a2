package com.elrorio.inet.bsd;

import java.util.EventListener;

/**
 * Receives the connection events of a Rexec object.
 */
public interface BsdListener extends EventListener {
  
  /**
   * Called when a connection to the remote host has been opened
   * 
   * @param event The event
   */
  void connected(BsdConnectedEvent event);
  
  /**
   * Called when the connection to the remote host has been closed
   * 
   * @param event The event
   */
  void disconnected(BsdDisconnectedEvent event);
}
