/*
 * Callbacks for each stage of a POP session: connecting, disconnecting, each command sent, each
 * response read and each message retrieved.
 */
package com.elrorio.inet.pop;

import java.util.EventListener;

/**
 * Receives the events of a Pop object.
 */
public interface PopListener extends EventListener {

    void connected(PopConnectedEvent event);

    void disconnected(PopDisconnectedEvent event);

    void commandSent(PopCommandEvent event);

    void responseReceived(PopResponseEvent event);

    void messageRetrieved(PopMessageEvent event);
}
