/*
 * Carries the complete text of one server reply to listeners through Smtp.fireSmtpResponse, and
 * holds a static flag that Smtp reads throughout.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpResponseEvent extends EventObject
{

    private String response;
    public static boolean stateFlag;

    public SmtpResponseEvent(Object source, String response)
    {
        super(source);
        this.response = response;
    }

    public String getResponse()
    {
        return response;
    }

    static 
    {
        SmtpResponseEvent.stateFlag = false;
    }
}
