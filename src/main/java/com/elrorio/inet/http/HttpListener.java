package com.elrorio.inet.http;

import java.util.EventListener;

/**
 * Receives the events of an <code>Http</code> object.
 */
public interface HttpListener extends EventListener {
    void connected(HttpConnectedEvent event);

    void disconnected(HttpDisconnectedEvent event);

    void progress(HttpProgressEvent event);
}
