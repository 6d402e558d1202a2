package com.elrorio.inet.bsd;

import java.util.EventObject;

/**
 * Fired when a Rexec object has connected.
 */
public class BsdConnectedEvent extends EventObject {
  
  private String remoteHost;
  
  /**
   * Creates a new BsdConnectedEvent
   * 
   * @param source The Rexec object
   * @param remoteHost The remote host
   */
  public BsdConnectedEvent(Object source, String remoteHost) {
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
