package com.elrorio.inet.telnet;

import java.util.EventListener;

/**
 * Receives the events of a Telnet connection.
 */
public interface TelnetListener extends EventListener {

    void connected(TelnetConnectedEvent e);

    void disconnected(TelnetDisconnectedEvent e);

    void doOption(DoOptionEvent e);

    void dontOption(DontOptionEvent e);

    void willOption(WillOptionEvent e);

    void wontOption(WontOptionEvent e);

    void dataReceived(TelnetDataReceivedEvent e);
}
