package com.elrorio.inet.smtp;

import java.util.EventListener;

/**
 * Receives the events of an Smtp object.
 */
public interface SmtpListener extends EventListener {

    void connected(SmtpConnectedEvent event);

    void disconnected(SmtpDisconnectedEvent event);

    void commandSent(SmtpCommandEvent event);

    void responseReceived(SmtpResponseEvent event);
}
