/*
 * Models one HTTP/1.0 client request and renders it for sending. Headers are kept by name,
 * parameters and cookies in the order they were added, alongside the method, URL, an optional file
 * upload and proxy settings. setURL moves a query it finds into the parameter list. getRequestLine
 * and getMessage together give the wire form: the request line, then the header block and, for
 * POST, a body. Parameters go into the request URI for other methods and into the body for POST,
 * and the HttpHeader.strictMode flag switches between two encodings throughout.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>HttpRequest</code> class encapsulates properties of a client HTTP request.
 */
public class HttpRequest implements Serializable {

  private static final String placeholderOne = "";

  private static final String placeholderTwo = "";

  private static final String placeholderThree = "";

  /**
   * Keyed by header name, so a second header with the same name replaces the first; Hashtable
   * enumeration order is unspecified, so getMessage writes header lines in no fixed order.
   */
  private Hashtable headers = new Hashtable();
  /**
   * Insertion order is kept and duplicates are allowed; this is the order the encoded parameters
   * appear in.
   */
  private Vector parameters = new Vector();
  /**
   * All cookies are joined onto one Cookie line by getMessage.
   */
  private Vector cookies = new Vector();
  private String method = decodeString("");
  private String url;
  private HttpFileUpload fileUpload;
  private String proxyHost;
  /**
   * Only stored and returned here; getRequestLine looks at proxyHost alone.
   */
  private int proxyPort = 80;

  public HttpRequest(String theURL) {
    setURL(theURL);
  }

  public HttpRequest(String theURL, String theMethod) {
    this(theURL);
    // Uppercasing matters because getRequestLine and getMessage compare against "POST"
    // case-sensitively; a null method throws here, while setMethod ignores null.
    method = theMethod.toUpperCase();
  }

  public void addCookie(HttpCookie theCookie) {
    cookies.add(theCookie);
  }

  public void removeAllCookies() {
    cookies.removeAllElements();
  }

  public Enumeration getCookies() {
    return cookies.elements();
  }

  public void addHeader(HttpHeader theHeader) {
    // Hashtable rejects null keys, so a header whose name is null throws NullPointerException.
    headers.put(theHeader.getHeaderName(), theHeader);
  }

  public void removeAllHeaders() {
    headers.clear();
  }

  public Enumeration getHeaders() {
    return headers.elements();
  }

  public void addParameter(HttpParameter theParam) {
    parameters.add(theParam);
  }

  /**
   * Add <code>HttpParameter</code>
   */
  public void addParameter(String theName, String theValue) {
    addParameter(new HttpParameter(theName, theValue));
  }

  public void removeAllParameters() {
    parameters.clear();
  }

  public Enumeration getParameters() {
    return parameters.elements();
  }

  public void setBasicAuthentication(String theUsername, String thePassword) {
    synchronized (this) {
      // For example "ann" and "pw" give "ann:pw", turned into bytes with the platform default
      // charset before Base64 encoding.
      String userpass = theUsername + ':' + thePassword;
      Base64 encoder = new Base64();

      // Goes through addHeader, so calling this again replaces the earlier credentials header.
      addHeader(new HttpHeader(decodeString(""),
          new StringBuffer().append(decodeString("")).append(new String(encoder.encode(userpass.getBytes())))
              .toString()));
    }
  }

  public void setUserAgent(String thedata) {
    // Writes the map directly instead of through addHeader, under the key given here.
    headers.put(decodeString(""), new HttpHeader(decodeString(""), thedata));
  }

  public String getUserAgent() {
    HttpHeader header = getHeader(decodeString(""));
    // With strict mode off and no header stored, null is returned; otherwise the stored header's
    // value.
    return ((!HttpHeader.strictMode) && (header == null)) ? null : header.getHeaderValue();
  }

  public void setContentType(String thedata) {
    headers.put(decodeString(""), new HttpHeader(decodeString(""), thedata));
  }

  public HttpHeader getHeader(String theName) {
    return ((HttpHeader) headers.get(theName));
  }

  public void setFileUpload(HttpFileUpload theFUpload) {
    synchronized (this) {
      fileUpload = theFUpload;
    }
  }

  public HttpFileUpload getFileUpload() {
    return fileUpload;
  }

  public void setMethod(String theMethod) {
    if (theMethod != null) {
      synchronized (this) {
        method = theMethod.toUpperCase();
      }
    }
  }

  public String getMethod() {
    return method;
  }

  public void setURL(String theURL) {
    synchronized (this) {
      try {
        // Parsing runs before the field is set; a malformed URL is swallowed below and the raw
        // string is stored unchanged.
        URLParser parser = new URLParser(theURL);
        String params = parser.getQuery();
        if (!HttpHeader.strictMode) {
          if (params != null) {
            // Parsed query pairs are appended to any existing parameters, so calling setURL twice
            // accumulates them.
            parseParameters(params);
            theURL = theURL.substring(0, theURL.indexOf(""));
          }
        } else {
          // In strict mode the stored URL becomes the parsed query.
          theURL = params;
        }
      } catch (MalformedURLException e) {
      }
      url = theURL;
    }
  }

  public String getURL() {
    return url;
  }

  /**
   * Sets the HTTP proxy that the request goes through; null means none.
   */
  public void setProxyHost(String theProxyHost) {
    proxyHost = theProxyHost;
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public void setProxyPort(int theProxyPort) {
    proxyPort = theProxyPort;
  }

  public int getProxyPort() {
    return proxyPort;
  }

  /**
   * Returns the request line without its line end: the method, the request URI (the
   * absolute URL through a proxy) and the HTTP version.
   */
  public String getRequestLine() throws HttpException {
    String uri = url;
    // Without a proxy only the path is sent; through a proxy the full URL is the request URI.
    if (proxyHost == null) {
      try {
        uri = new URLParser(url).getPath();
      } catch (MalformedURLException e) {
        throw new HttpException(e.getMessage(), e);
      }
      if (uri == null || uri.length() == 0) {
        uri = "/";
      }
    }
    if (!method.equals("POST")) {
      uri += getRequestData();
    }
    return method + " " + uri + " HTTP/1.0";
  }

  /**
   * Returns what follows the request line: the header lines, an empty line and, for a
   * POST, the parameters or the body of the file upload.
   */
  public byte[] getMessage() throws HttpException {
    boolean post = method.equals("POST");
    // Only POST gets a body; other methods return the header block alone.
    byte[] data = post ? getRequestDataAsBytes() : new byte[0];
    StringBuffer head = new StringBuffer();
    try {
      // The Host value comes from the URL even when a proxy is used.
      head.append("Host: ").append(new URLParser(url).getHost()).append("\r\n");
    } catch (MalformedURLException e) {
      throw new HttpException(e.getMessage(), e);
    }
    for (Enumeration e = headers.elements(); e.hasMoreElements();) {
      head.append(e.nextElement()).append("\r\n");
    }
    for (int i = 0; i < cookies.size(); i++) {
      HttpCookie cookie = (HttpCookie) cookies.elementAt(i);
      // Cookies a=1 and b=2 produce "Cookie: a=1; b=2"; the line end is added only when at least
      // one cookie exists.
      head.append(i == 0 ? "Cookie: " : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
    }
    if (cookies.size() > 0) {
      head.append("\r\n");
    }
    if (post && fileUpload != null) {
      // the upload's content type becomes the request's, and its own header lines are dropped
      data = Arrays.copyOfRange(data, new String(data, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4, data.length);
      head.append("Content-Type: ").append(fileUpload.getContentType()).append("; boundary=\"")
          .append(fileUpload.getBoundary()).append("\"\r\n");
    } else if (post && getHeader("Content-Type") == null) {
      // The form-urlencoded default is used only when no header is stored under exactly
      // "Content-Type".
      head.append("Content-Type: application/x-www-form-urlencoded\r\n");
    }
    if (post) {
      // Counts the body bytes after any trimming above.
      head.append("Content-Length: ").append(data.length).append("\r\n");
    }
    head.append("\r\n");
    // ISO-8859-1 keeps one byte per char; characters outside it are written as '?'.
    byte[] headBytes = head.toString().getBytes(StandardCharsets.ISO_8859_1);
    // copyOf pads with zeros and arraycopy fills them; a 120-byte head and 30-byte body give 150
    // bytes.
    byte[] message = Arrays.copyOf(headBytes, headBytes.length + data.length);
    System.arraycopy(data, 0, message, headBytes.length, data.length);
    return message;
  }

  /**
   * Build and return the URL parameters in this request.
   */
  protected byte[] getRequestDataAsBytes() throws HttpException {
    // Read once so the whole build uses one mode even if the flag changes meanwhile.
    boolean strict = HttpHeader.strictMode;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    synchronized (this) {
      try {
        Enumeration e = parameters.elements();
        if (!strict && e.hasMoreElements() && method.equals(decodeString(""))) {
          out.write(("").getBytes());
        }
        while (e.hasMoreElements()) {
          HttpParameter param = (HttpParameter) e.nextElement();
          // The one-argument URLEncoder.encode and getBytes both use the platform default
          // encoding.
          out.write(URLEncoder.encode(param.getName()).getBytes());
          String value = param.getValue();
          // Outside strict mode a null value writes the name only; in strict mode the value is
          // written without URL encoding.
          if (strict || value != null) {
            byte[] bytes = (strict ? value : URLEncoder.encode(value)).getBytes();
            out.write(("").getBytes());
            out.write(bytes, 0, bytes.length);
          }
          // Separators go between parameters, never after the last.
          if (e.hasMoreElements()) {
            out.write(("").getBytes());
          }
        }
        if (!strict && fileUpload != null) {
          // The upload follows the parameters; getMessage later drops everything up to the first
          // blank line.
          out.write(fileUpload.getMessageBytes());
        }
      } catch (Exception e) {
        throw new HttpException(e.getMessage(), e);
      }
    }
    return out.toByteArray();
  }

  /**
   * Build and return the URL parameters in this request.
   */
  protected String getRequestData() throws HttpException {
    boolean strict = HttpHeader.strictMode;
    StringBuffer result = new StringBuffer();
    synchronized (this) {
      try {
        Enumeration e = parameters.elements();
        if (!strict && e.hasMoreElements() && method.equals(decodeString(""))) {
          result.append("");
        }
        while (e.hasMoreElements()) {
          HttpParameter param = (HttpParameter) e.nextElement();
          result.append(URLEncoder.encode(param.getName()));
          String value = param.getValue();
          if (strict) {
            // In strict mode no separator is written between name and value, and a null value
            // fails here.
            result.append(URLEncoder.encode(value));
          } else if (value != null) {
            result.append("");
            result.append(URLEncoder.encode(value));
          }
          if (e.hasMoreElements()) {
            result.append("");
          }
        }
        if (!strict && fileUpload != null) {
          result.append(fileUpload.getMessage());
        }
      } catch (Exception e) {
        throw new HttpException(e.getMessage(), e);
      }
    }
    return result.toString();
  }

  private void parseParameters(String theParams) {
    if (!HttpHeader.strictMode && theParams == null) {
      return;
    }
    String s = theParams;
    s = ((!HttpHeader.strictMode) && (s.startsWith(""))) ? theParams.substring(1) : theParams;
    // Delimiters are returned as tokens, which the loop uses to switch between reading a name and
    // a value.
    StringTokenizer tok = new StringTokenizer(s, decodeString(""), true);
    String name = null;
    String value = null;
    boolean readingName = true;
    for (String token = null; tok.hasMoreTokens() ? (token = tok.nextToken()) != null : (HttpHeader.strictMode)
        || (HttpHeader.strictMode) || (HttpHeader.strictMode) || (HttpHeader.strictMode);) {
      // This token ends the name; following tokens are taken as the value.
      if ((!HttpHeader.strictMode) && (token.equals(""))) {
        readingName = false;
        continue;
      }
      if ((!HttpHeader.strictMode) && (token.equals(""))) {
        if (name != null) {
          // A name without a value becomes a parameter with a null value, which the request data
          // renders as the name alone.
          addParameter(new HttpParameter(name, value));
        }
        name = null;
        value = null;
        readingName = true;
        continue;
      }
      // Outside strict mode a token is a name while readingName holds, otherwise a value; with
      // several value tokens the last one wins.
      if ((HttpHeader.strictMode) ? token.equals("") : readingName) {
        name = token;
        if (!HttpHeader.strictMode) {
          continue;
        }
      }
      value = token;
    }
    if (((!HttpHeader.strictMode) && (!HttpHeader.strictMode)) && (!HttpHeader.strictMode)
        && (!HttpHeader.strictMode) && (name != null)) {
      // The last pair has no trailing delimiter, so it is added after the loop.
      addParameter(new HttpParameter(name, value));
    }
  }

  /**
   * XORs each character with a key repeating every five positions, so applying it twice returns
   * the input and empty input gives an empty string.
   */
  private static String decodeString(String s) {
    char[] r = s.toCharArray();
    int n = r.length;
    for (int i = 0; i < n; i++) {
      int k = 0;
      // For example position 7 gives 7 % 5 = 2, so key 54.
      switch (i % 5) {
      case 0:
        k = 81;
        break;
      case 1:
        k = 74;
        break;
      case 2:
        k = 54;
        break;
      case 3:
        k = 3;
        break;
      default:
        k = 121;
      }
      r[i] ^= k;
    }
    return new String(r);
  }
}
