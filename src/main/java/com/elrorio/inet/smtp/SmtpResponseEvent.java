package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpResponseEvent extends EventObject
{

    private String response;
    public static boolean stateFlag;

    public SmtpResponseEvent(Object obj, String s)
    {
        super(obj);
        response = null;
        response = s;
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
