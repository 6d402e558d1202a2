/*
 * Gives empty bodies for the five ImapListener callbacks, so a subclass overrides only the events
 * it needs.
 */
package com.elrorio.inet.imap;

public class ImapAdapter implements ImapListener {

   public ImapAdapter() {
   }

   public void commandSent(ImapCommandEvent event) {
   }

   public void connected(ImapConnectedEvent event) {
   }

   public void disconnected(ImapDisconnectedEvent event) {
   }

   public void responseReceived(ImapResponseEvent event) {
   }

   public void messageRetrieved(ImapMessageEvent event) {
   }

}
