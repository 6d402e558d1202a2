package com.elrorio.inet.ftp;

import com.elrorio.util.UsageTracker;

/**
 * Delegates to the implementation object for sending/receiving.
 */
final class FtpProtocolInterpreter implements ClientProtocolInterpreter
{

   private FtpBaseImplementation implementation;

   /**
    * Constructor.
    *
    * @param implementation implementation
    */
   public FtpProtocolInterpreter(FtpBaseImplementation implementation)
   {
      UsageTracker.check(implementation);
      this.implementation = implementation;
   }

   /**
    * Get implementation.
    *
    * @return implementation
    */
   public FtpBaseImplementation getImplementation()
   {
      return implementation;
   }

   /**
    * Send command.
    *
    * @param command command
    * @throws com.elrorio.inet.ftp.FtpException if there was a problem sending the command.
    */
   public void sendCommand(String command) throws FtpException
   {
      this.implementation.sendCommand(command);
   }

   /**
    * Receive reply.
    *
    * @return reply
    * @throws com.elrorio.inet.ftp.FtpException if there was a problem receiving the reply.
    */
   public String receiveReply() throws FtpException
   {
      this.implementation.readResponse();
      return this.implementation.getResponse();
   }
}
