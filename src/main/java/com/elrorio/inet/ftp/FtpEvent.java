package com.elrorio.inet.ftp;

import java.util.EventObject;

/**
 * An event of an FTP session, sent to each FtpListener by its accept method.
 */
public abstract class FtpEvent extends EventObject
{
   /** Control flag read by the FTP classes; it starts false and nothing sets it. */
   public static boolean controlFlag;

   /** Flag read by the FTP classes; it starts false and nothing sets it. */
   public static boolean alternatePath;

   /**
    * @param source the object firing the event
    */
   public FtpEvent(Object source)
   {
      super(source);
   }

   /**
    * Calls the listener method that handles this event.
    *
    * @param listener the listener
    */
   public abstract void accept(FtpListener listener);
}
