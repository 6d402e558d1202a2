package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.util.EventObject;

/**
 * Fired when an Imap object has retrieved a message.
 */
public class ImapMessageEvent extends EventObject {

    private EmailMessage message;

    public ImapMessageEvent(Object source, EmailMessage message) {
        super(source);
        this.message = message;
    }

    public EmailMessage getMessage() {
        return message;
    }
}
