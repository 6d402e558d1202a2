package com.elrorio.inet.bsd;

/**
 * Thrown when a BSD remote service request fails.
 */
public class BsdException extends Exception {
  
  /**
   * Creates a new BsdException
   * 
   * @param message The detail message
   */
  public BsdException(String message) {
    super(message);
  }
}
