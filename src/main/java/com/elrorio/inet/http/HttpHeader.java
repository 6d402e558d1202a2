package com.elrorio.inet.http;

import java.io.Serializable;

/**
 * Represents an HTTP header with a name and a value.
 */
public class HttpHeader implements Serializable
{
    private String headerName;
    private String headerValue;

    public HttpHeader(String name, String value)
    {
        headerName = name;
        headerValue = value;
    }

    /**
     * Returns the name of the HTTP header.
     */
    public String getHeaderName()
    {
        return headerName;
    }

    /**
     * Returns the value of the HTTP header.
     */
    public String getHeaderValue()
    {
        return headerValue;
    }

    /**
     * Sets the name of the HTTP header.
     */
    public void setHeaderName(String headerName)
    {
        this.headerName = headerName;
    }

    /**
     * Sets the value of the HTTP header.
     */
    public void setHeaderValue(String headerValue)
    {
        this.headerValue = headerValue;
    }

    /**
     * Returns the HTTP header's name and value pair.
     */
    public String toString()
    {
        return headerName + ":" + headerValue;
    }

    /**
     * Flag consulted by the control flow of this package's classes; false by default.
     */
    public static boolean strictMode = false;

}
