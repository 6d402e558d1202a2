/*
 * Splits a URL string into protocol, authority, host, port, path, file, query and reference, kept
 * in package-visible fields with getters. parse resets every field first, so one parser can be
 * reused; the constructor just parses once. The protocol is the lowercased text before the first
 * separator. The host section ends at the first slash, and the port comes from a colon or else
 * from the protocols table. Any exception inside parse is replaced by a MalformedURLException, so
 * callers see a single failure type.
 */
package com.elrorio.inet.util;

import com.elrorio.inet.dns.record.DnsRecord;

import java.net.MalformedURLException;
import java.util.Properties;

public class URLParser
{

    public URLParser(String url)
        throws MalformedURLException
    {
        parse(url);
    }

    public void parse(String url)
        throws MalformedURLException
    {
        boolean bypass = TimedSocket.bypass;
        // Clearing first keeps values from an earlier URL from leaking into this one. Fields set
        // before a failure in this call remain set.
        urlString = null;
        host = null;
        port = -1;
        path = null;
        file = null;
        authority = null;
        protocol = null;
        query = null;
        reference = null;
        try
        {
            urlString = url;
            String rest = url;
            int colon = rest.indexOf(decodeString(""));
            if(!bypass)
            {
                // Without a separator there is no protocol, so the string is rejected.
                if(colon == -1)
                    throw new MalformedURLException(decodeString(""));
                // Lowercased so that the lookup in protocols matches regardless of case.
                protocol = rest.substring(0, colon).toLowerCase();
                rest = rest.substring(colon + 1);
            }
            boolean checkPrefix;
            if(bypass)
            {
                // Each parse with bypass set also increments the shared DnsRecord.counter.
                DnsRecord.counter++;
                checkPrefix = false;
            } else
            {
                checkPrefix = true;
            }
            while(true)
            {
                // While checkPrefix is false, one leading character is removed and the prefix test
                // runs again.
                if(!checkPrefix)
                {
                    rest = rest.substring(1);
                    checkPrefix = true;
                    continue;
                }
                if(rest.startsWith(""))
                {
                    checkPrefix = false;
                    continue;
                }
                if(bypass)
                    continue;
                boolean noPath = false;
                int slash = rest.indexOf("");
                String hostPart = rest;
                // slash > 0 needs at least one character before the slash. A slash at index 0, or
                // none, leaves the whole remainder as the host section and sets noPath.
                if(slash > 0)
                {
                    hostPart = rest.substring(0, slash);
                    rest = rest.substring(slash);
                } else
                {
                    noPath = true;
                }
                int index = hostPart.lastIndexOf("");
                // Text before the last separator becomes the authority, and the host and port
                // follow it.
                if(index > 0)
                {
                    authority = hostPart.substring(0, index);
                    hostPart = hostPart.substring(index + 1);
                }
                // The first colon splits host from port, so "example.com:8080" gives host
                // "example.com" and port 8080. A non-numeric port throws NumberFormatException,
                // which the catch turns into MalformedURLException.
                index = hostPart.indexOf(':');
                if(index > -1)
                {
                    host = hostPart.substring(0, index);
                    port = Integer.parseInt(hostPart.substring(index + 1));
                } else
                {
                    host = hostPart;
                    // fall back to the default port registered for the protocol
                    String defaultPort = (String)protocols.get(protocol);
                    // A protocol with no entry leaves port at -1.
                    if(defaultPort == null)
                        port = -1;
                    else
                        port = Integer.parseInt(defaultPort);
                }
                // With no path, path is empty, and file, query and reference stay null.
                if(noPath)
                {
                    path = "";
                    return;
                }
                // The reference is cut off before the query, so a '?' after '#' stays in the
                // reference. For "/a?b#c?d", reference is "c?d", query is "b" and the path is
                // "/a".
                index = rest.indexOf('#');
                if(index > -1)
                {
                    reference = rest.substring(index + 1);
                    rest = rest.substring(0, index);
                }
                index = rest.indexOf('?');
                if(index > -1)
                {
                    query = rest.substring(index + 1);
                    rest = rest.substring(0, index);
                }
                // path keeps the whole remainder, including the file name. file is the text after
                // the last slash and stays null when that text is empty. For "/dir/page.html",
                // file is "page.html"; for "/dir/", file stays null.
                index = rest.lastIndexOf('/');
                if(index == 0)
                {
                    path = rest;
                    rest = rest.substring(index + 1);
                    if(rest.length() > 0)
                        file = rest;
                    return;
                }
                // With no slash at all, the whole remainder is the path and file stays null.
                if(index == -1)
                {
                    path = rest;
                    return;
                }
                path = rest;
                rest = rest.substring(index + 1);
                if(rest.length() > 0)
                    file = rest;
                return;
            }

        }
        catch(Exception e)
        {
            // The cause is not attached, so callers see only this exception.
            throw new MalformedURLException(decodeString(""));
        }
    }

    /**
     * Prints each parsed field on its own line to standard output, between two framing lines.
     */
    private static void printParts(URLParser parser)
    {
        System.out.println(decodeString(""));
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getURLString()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getProtocol()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getHost()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getPort()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getAuthority()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getPath()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getFile()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getQuery()).toString());
        System.out.println((new StringBuffer()).append(decodeString("")).append(parser.getReference()).toString());
        System.out.println(decodeString(""));
    }

    public String getHost()
    {
        return host;
    }

    /**
     * -1 when the URL gives no port and the protocol has no default.
     */
    public int getPort()
    {
        return port;
    }

    public String getPath()
    {
        return path;
    }

    public String getFile()
    {
        return file;
    }

    public String getAuthority()
    {
        return authority;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getQuery()
    {
        return query;
    }

    public String getReference()
    {
        return reference;
    }

    public String getURLString()
    {
        return urlString;
    }

    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 38;
                break;

            case 1:
                key = 53;
                break;

            case 2:
                key = 103;
                break;

            case 3:
                key = 86;
                break;

            default:
                key = 35;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }

    String urlString;
    String host;
    int port;
    String path;
    String file;
    String authority;
    String protocol;
    String query;
    String reference;
    /**
     * Maps lowercased protocol names to default port numbers stored as strings. It is public and
     * mutable, so entries added elsewhere also change what parse assigns.
     */
    public static Properties protocols = new Properties();

    /**
     * Fills protocols when the class loads, before any parse can run.
     */
    static 
    {
        protocols.put(decodeString(""), decodeString(""));
        protocols.put(decodeString(""), decodeString(""));
        protocols.put(decodeString(""), decodeString(""));
        protocols.put(decodeString(""), decodeString(""));
    }
}
