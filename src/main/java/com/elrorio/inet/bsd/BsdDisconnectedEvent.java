package com.elrorio.inet.bsd;

import java.util.EventObject;

/**
 * Fired when a Rexec object has disconnected.
 */
public class BsdDisconnectedEvent extends EventObject {
  
  private String remoteHost;
  
  /**
   * Creates a new BsdDisconnectedEvent
   * 
   * @param source The Rexec object
   * @param remoteHost The remote host
   */
  public BsdDisconnectedEvent(Object source, String remoteHost) {
    super(source);
    this.remoteHost = remoteHost;
  }
  
  /**
   * Returns the remote host
   * 
   * @return The remote host
   */
  public String getRemoteHost() {
    return remoteHost;
  }
}
