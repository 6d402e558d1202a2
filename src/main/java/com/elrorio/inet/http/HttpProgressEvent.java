package com.elrorio.inet.http;

import java.util.EventObject;

/**
 * Fired while an <code>Http</code> object reads a response or writes a
 * request.
 */
public class HttpProgressEvent extends EventObject {
    private String url;
    private long position;
    private int direction;

    /**
     * @param source the <code>Http</code> object
     * @param url the URL of the request
     * @param position the number of bytes transferred so far
     * @param direction read(0) or write(1)
     */
    public HttpProgressEvent(Object source, String url, long position, int direction) {
        super(source);
        this.url = url;
        this.position = position;
        this.direction = direction;
    }

    public String getURL() {
        return url;
    }

    public long getPosition() {
        return position;
    }

    /**
     * @return read(0) or write(1)
     */
    public int getDirection() {
        return direction;
    }
}
