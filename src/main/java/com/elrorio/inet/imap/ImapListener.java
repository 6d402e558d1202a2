/*
 * Callbacks an Imap object calls to report connecting, disconnecting, sending commands, receiving
 * responses and retrieving messages.
 */
package com.elrorio.inet.imap;

import java.util.EventListener;

/**
 * Receives the events of an Imap object.
 */
public interface ImapListener extends EventListener {

    void commandSent(ImapCommandEvent event);

    void connected(ImapConnectedEvent event);

    void disconnected(ImapDisconnectedEvent event);

    void responseReceived(ImapResponseEvent event);

    void messageRetrieved(ImapMessageEvent event);
}
