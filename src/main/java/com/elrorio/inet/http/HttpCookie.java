package com.elrorio.inet.http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Represents a cookie HTTP header.
 */
public class HttpCookie
    extends HttpHeader
{
    private String name;
    private String value;
    private String domain;
    private String path;
    private String comment;

    /**
     * Date format used to parse and write the expires attribute.
     */
    private SimpleDateFormat dateFormat =
        new SimpleDateFormat(decodeString(""));
    private Date expires;
    private boolean secure;

    /**
     * Constructs a cookie by parsing the given header value
     * (name, value, expiration, domain, etc.)
     */
    public HttpCookie(String cookieValue)
    {
        super(decodeString(""),cookieValue);
        this.parseAttributes();
    }

    /**
     * Returns the name of the cookie.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the cookie.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the value of the cookie.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the expiration date of the cookie.
     */
    public void setExpires(Date value)
    {
        expires = value;
    }

    /**
     * Returns the expiration date of the cookie.
     */
    public Date getExpires()
    {
        return expires;
    }

    /**
     * Returns the formatted cookie header value.
     */
    public String getHeaderValue()
    {
        boolean strict = HttpHeader.strictMode;
        StringBuffer buf = new StringBuffer();
        boolean flag = isNotBlank(name);
        if(!strict)
        {
            if(!flag)
                return buf.toString();
            flag = isNotBlank(value);
        }
        if(!strict)
        {
            if(!flag)
                return buf.toString();
            buf.append(name + "" + value +
                       "");
            flag = isNotBlank(domain);
        }
        if(flag)
            buf.append(decodeString("")
                       + domain + "");
        if(!strict)
        {
            if(expires != null)
            {
                dateFormat.setTimeZone(TimeZone.getTimeZone(decodeString("")));
                buf.append(decodeString("") +
                           dateFormat.format(expires) +
                           "");
            }
            flag = isNotBlank(path);
        }
        if(!strict)
        {
            if(!flag && !isSecure())
                return buf.toString();
            flag = isSecure();
        }
        if(flag)
        {
            buf.append((isNotBlank(path) ? decodeString("") + path +
                       "" : "") +
                       decodeString(""));
            if(!strict)
                return buf.toString();
        }
        buf.append(decodeString("") + path);
        return buf.toString();
    }

    /**
     * Sets the value of the cookie.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Returns the domain of the cookie.
     */
    public String getDomain()
    {
        return domain;
    }

    /**
     * Sets the domain of the cookie.
     */
    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    /**
     * Returns the path of the cookie.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the path of the cookie.
     */
    public void setPath(String path)
    {
        this.path = path;
    }

    /**
     * Returns the comment of the cookie.
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * Sets the comment of the cookie.
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    /**
     * Returns true if the cookie is secure, false otherwise.
     */
    public boolean isSecure()
    {
        return secure;
    }

    /**
     * Sets a value indicating that this is a secure cookie.
     */
    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    /**
     * Parses the cookie header data, retrieving the name, value, and attributes
     */
    private void parseAttributes()
    {
        StringTokenizer tokenizer =
            new StringTokenizer(super.getHeaderValue(),"");
        boolean first = true;
        while(tokenizer.hasMoreTokens())
        {
            parseAttribute(tokenizer.nextToken(), first);
            first = false;
        }

    }

    private void parseAttribute(String token, boolean firstPass)
    {
        boolean strict = HttpHeader.strictMode;
        StringTokenizer tokenizer =
            new StringTokenizer(token, "");
        int count = tokenizer.countTokens();
        if(!strict)
        {
            if(count == 2)
            {
                String name = tokenizer.nextToken();
                String value = tokenizer.nextToken();
                if(!strict)
                {
                    if(firstPass)
                    {
                        setName(name);
                        setValue(value);
                        if(!strict)
                            return;
                    }
                    applyAttribute(name, value);
                }
                if(!strict)
                    return;
            }
            count = tokenizer.countTokens();
        }
        if(!strict)
        {
            if(count == 1)
            {
                token = tokenizer.nextToken();
                if(!strict)
                {
                    if(!token.equalsIgnoreCase(decodeString("")))
                        return;
                    setSecure(true);
                }
                if(!strict)
                    return;
            }
        }
        String name = tokenizer.nextToken();
        try
        {
            String value = token.substring(token.indexOf("") + 1);
            if(!strict)
            {
                if(firstPass)
                {
                    setName(name);
                    setValue(value);
                    return;
                }
            }
            applyAttribute(name, value);
        }
        catch(IndexOutOfBoundsException e)
        {
        }
    }

    private void applyAttribute(String attr, String value)
    {
        boolean strict = HttpHeader.strictMode;
        boolean flag = attr.equalsIgnoreCase(decodeString(""));
        if(!strict)
        {
            if(flag)
            {
                setPath(value);
                if(!strict)
                    return;
            }
            flag = attr.equalsIgnoreCase(decodeString(""));
        }
        if(!strict)
        {
            if(flag)
            {
                setDomain(value);
                if(!strict)
                    return;
            }
            flag = attr.equalsIgnoreCase(decodeString("")) ;
        }
        if(!strict)
        {
            if(flag)
            {
                setComment(value);
                if(!strict)
                    return;
            }
            flag = attr.equalsIgnoreCase(decodeString(""));
        }
        if(flag)
            try
            {
                dateFormat.setTimeZone(TimeZone.getTimeZone(decodeString("")));
                setExpires(dateFormat.parse(value));
            }
            catch(Exception e) { }
    }

    /**
     * Returns true if this is a valid cookie, false otherwise.
     */
    public boolean isValid()
    {
        boolean strict = HttpHeader.strictMode;
        boolean flag = isNotBlank(name);
        if(!strict)
        {
            if(flag)
            {
                flag = isNotBlank(value);
                if(strict)
                    return flag;
                if(flag)
                    return true;
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Returns true if the given text is not null and not blank.
     */
    private boolean isNotBlank(String test)
    {
        boolean strict = HttpHeader.strictMode;
        String test2 = test;
        if(!strict)
        {
            if(test2 == null)
                return false;
            test2 = test.trim();
        }
        int count = test2.length();
        if(!strict)
        {
            if(count == 0)
                return false;
            count = 1;
        }
        return ((count & 1) != 0);
    }

    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
            chars[i] ^= "b\002G\t\025".charAt(i % 5);

        return new String(chars);
    }

}
