package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;

import java.util.EventObject;

/**
 * Fired when a Pop object has retrieved a message.
 */
public class PopMessageEvent extends EventObject {

    private EmailMessage message;

    public PopMessageEvent(Object source, EmailMessage message) {
        super(source);
        this.message = message;
    }

    public EmailMessage getMessage() {
        return message;
    }
}
