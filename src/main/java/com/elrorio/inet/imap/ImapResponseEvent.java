/*
 * Event handed to listeners' responseReceived, carrying the response text Imap collects for one
 * tagged command; getResponse returns it unchanged.
 */
package com.elrorio.inet.imap;

import java.util.EventObject;

public class ImapResponseEvent extends EventObject {

   private String response;
    public static boolean toggle;
   public ImapResponseEvent(Object source, String response) {
      super(source);

      this.response = response;
   }

   public String getResponse() {
      return response;
   }

}
