package com.elrorio.inet.http;

import java.util.EventObject;

/**
 * Fired when an <code>Http</code> object has connected for a URL.
 */
public class HttpConnectedEvent extends EventObject {
    private String url;

    public HttpConnectedEvent(Object source, String url) {
        super(source);
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
