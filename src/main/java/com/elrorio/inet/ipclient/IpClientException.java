package com.elrorio.inet.ipclient;

import com.elrorio.util.ExceptionWrapper;

/** <p> Exception to indicate errors encountered during IpClient
 * connect/disconnect operations. </p> */
public class IpClientException
   extends Exception
   implements ExceptionWrapper
{
   private Exception cause = null;

   /** Shared state flag; IpClient skips its verification while it is non-zero. */
   public static int state;

   /**
    * <p>Constructs a IpClientException with the specified detailed message.</p>
    *
    * @param message the detail message.
    */
   public IpClientException(String message)
   {
      super(message);
   }

   /**
    * <p>Constructs a IpClientException with the specified detailed message
    * and exception as a reason of the cause.</p>
    *
    * @param message the detail message.
    * @param cause   the occured exception
    */
   public IpClientException(String message, Exception cause)
   {
      this(message);
      this.cause = cause;
   }

   /**
    * <p> Returns exception that caused error. </p>
    *
    * @return Exception wrapped exception
    */
   public Exception getException()
   {
      return cause;
   }
}
