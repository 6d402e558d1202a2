package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * Fired when a Pop object has received a response.
 */
public class PopResponseEvent extends EventObject {

    private String response;

    /** State flag read by PopMessageReader; it starts at 0 and nothing sets it. */
    public static int state;

    public PopResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
