package com.elrorio.inet.http;

import java.io.Serializable;

/**
 * Represents a name/value parameter.
 */
public class HttpParameter implements Serializable
{
    private String value;
    private String name;

    public HttpParameter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public boolean equals(Object o)
    {
        boolean strict = HttpHeader.strictMode;
        Object candidate = o;
        if(!strict)
        {
            if(!(candidate instanceof HttpParameter))
                return false;
            candidate = o;
        }
        HttpParameter other = (HttpParameter)candidate;
        boolean result = other.getName().equals(name);
        if(!strict)
        {
            if(result)
            {
                result = java.util.Objects.equals(other.getValue(), value);
                if(strict)
                    return result;
                if(result)
                    return true;
            }
            result = false;
        }
        return result;
    }

}
