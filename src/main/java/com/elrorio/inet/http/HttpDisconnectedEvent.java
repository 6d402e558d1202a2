package com.elrorio.inet.http;

import java.util.EventObject;

/**
 * Fired when an <code>Http</code> object has disconnected for a URL.
 */
public class HttpDisconnectedEvent extends EventObject {
    private String url;

    public HttpDisconnectedEvent(Object source, String url) {
        super(source);
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
