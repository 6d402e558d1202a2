package com.elrorio.inet.ftp;

import com.elrorio.util.ExceptionWrapper;

/**
 * Thrown when an FTP request fails; the message is the server's reply or
 * the cause's message.
 */
public class FtpException extends Exception implements ExceptionWrapper
{
   private Exception cause = null;

   /**
    * @param message the detail message
    */
   public FtpException(String message)
   {
      super(message);
   }

   /**
    * @param message the detail message
    * @param cause   the exception that caused this one
    */
   public FtpException(String message, Exception cause)
   {
      this(message);
      this.cause = cause;
   }

   /**
    * Returns the exception that caused this one, or null.
    *
    * @return the wrapped exception
    */
   public Exception getException()
   {
      return cause;
   }
}
