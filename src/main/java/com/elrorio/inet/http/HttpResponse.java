package com.elrorio.inet.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The <code>HttpResponse</code> class holds the status, headers and body of
 * the response to an HTTP request.
 */
public class HttpResponse implements Serializable {
    private int responseCode = -1;
    private String httpVersion;
    private Vector headers = new Vector();
    private byte[] bodyData;

    /**
     * Parses what follows the status line: the header lines, an empty line
     * and the body, which is de-chunked when it was sent chunked.
     *
     * @param data the response after its status line
     * @throws IOException if a chunked body cannot be read
     */
    public HttpResponse(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        // without headers the empty line comes first
        int end = text.startsWith("\r\n") ? 0 : text.indexOf("\r\n\r\n");
        int bodyStart = (end == -1) ? data.length : end + ((end == 0) ? 2 : 4);
        for (String line : text.substring(0, (end == -1) ? text.length() : end).split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.addElement(new HttpHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
            }
        }
        HttpHeader encoding = getHeader("Transfer-Encoding");
        if (encoding != null && encoding.getHeaderValue().equalsIgnoreCase("chunked")) {
            bodyData = new ChunkedInputStream(new ByteArrayInputStream(data, bodyStart, data.length - bodyStart)).readAllBytes();
        } else {
            bodyData = new byte[data.length - bodyStart];
            System.arraycopy(data, bodyStart, bodyData, 0, bodyData.length);
        }
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    public String getHttpVersion() {
        return httpVersion;
    }

    /**
     * Returns the first header of the given name, ignoring case, or null.
     */
    public HttpHeader getHeader(String name) {
        for (int i = 0; i < headers.size(); i++) {
            HttpHeader header = (HttpHeader) headers.elementAt(i);
            if (header.getHeaderName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public byte[] getBodyData() {
        return bodyData;
    }

    public String getBody() {
        return new String(bodyData, StandardCharsets.ISO_8859_1);
    }
}
