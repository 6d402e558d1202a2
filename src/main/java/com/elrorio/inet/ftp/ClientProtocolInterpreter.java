package com.elrorio.inet.ftp;

/**
 * Sends the commands of a request on the control connection and receives
 * their replies.
 */
public interface ClientProtocolInterpreter
{
   void sendCommand(String command) throws FtpException;

   /**
    * @return the whole reply, its lines separated by line breaks
    */
   String receiveReply() throws FtpException;
}
