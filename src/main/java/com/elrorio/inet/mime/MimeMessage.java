package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * A MIME entity (RFC 2045, 2046): its headers and either a body or, for a
 * multipart entity, its parts.  The body is held decoded; it is encoded per
 * its Content-Transfer-Encoding when the message is built.
 */
public class MimeMessage implements Serializable {

  private static final String LINE_END = "\r\n";

  /** The headers of the message, in order. */
  protected Vector headers = new Vector();

  /** The parts of a multipart message (MimeMessage objects). */
  protected Vector parts = new Vector();

  /** True when the message has parts. */
  protected boolean multipart = false;

  /** The boundary between the parts, or null until one is needed. */
  protected String boundary;

  /** The content type, without its attributes. */
  protected String contentType = "text/plain";

  /** The decoded body. */
  private byte[] body = new byte[0];

  /**
   * Constructs an empty message.
   */
  public MimeMessage() {
  }

  /**
   * Parses a message.
   *
   * @param data The message, headers and body.
   * @throws MimeException if the data is null.
   */
  public MimeMessage(byte[] data) throws MimeException {
    this(data == null ? null : new String(data, StandardCharsets.ISO_8859_1));
  }

  /**
   * Parses a message.
   *
   * @param data The message, headers and body.
   * @throws MimeException if the data is null.
   */
  public MimeMessage(String data) throws MimeException {
    if (data == null) {
      throw new MimeException("No message to parse");
    }
    parse(data);
  }

  /**
   * Parses a message read to its end.
   *
   * @param reader The message, headers and body.
   * @throws MimeException if the message cannot be read.
   */
  public MimeMessage(Reader reader) throws MimeException {
    StringBuffer data = new StringBuffer();
    char[] buffer = new char[4096];
    try {
      for (int n = reader.read(buffer); n != -1; n = reader.read(buffer)) {
        data.append(buffer, 0, n);
      }
    } catch (IOException e) {
      throw new MimeException(e.getMessage(), e);
    }
    parse(data.toString());
  }

  // Returns the line that starts at pos, without its line break.
  private static String lineAt(String text, int pos) {
    int end = text.indexOf('\n', pos);
    String line = text.substring(pos, (end == -1) ? text.length() : end);
    return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
  }

  // Returns the position of the line after the one that starts at pos.
  private static int nextLine(String text, int pos) {
    int end = text.indexOf('\n', pos);
    return (end == -1) ? text.length() : end + 1;
  }

  private void parse(String data) throws MimeException {
    StringBuffer field = null;
    int pos = 0;
    while (pos < data.length()) {
      String line = lineAt(data, pos);
      pos = nextLine(data, pos);
      if (line.length() == 0) {
        break;
      }
      if (field != null && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
        field.append(line);
      } else {
        addField(field);
        field = new StringBuffer(line);
      }
    }
    addField(field);
    String text = data.substring(pos);

    MimeHeader type = getHeader("Content-Type");
    if (type != null) {
      contentType = type.getValue().toLowerCase();
    }
    MimeHeaderAttr bound = (type == null) ? null : type.getAttribute("boundary");
    if (contentType.startsWith("multipart/") && bound != null) {
      boundary = bound.getValue();
      multipart = true;
      parseParts(text);
    } else {
      body = decode(text);
    }
  }

  // Adds a "Name: value" header; the attributes of Content-* headers are split off.
  private void addField(StringBuffer field) {
    String text = (field == null) ? "" : field.toString();
    int colon = text.indexOf(':');
    if (colon <= 0) {
      return;
    }
    String name = text.substring(0, colon).trim();
    String value = text.substring(colon + 1).trim();
    if (!name.toLowerCase().startsWith("content-")) {
      headers.addElement(new MimeHeader(name, value));
      return;
    }
    Vector fields = new Vector();
    boolean quoted = false;
    int start = 0;
    for (int i = 0; i <= value.length(); i++) {
      if (i == value.length() || (value.charAt(i) == ';' && !quoted)) {
        fields.addElement(value.substring(start, i).trim());
        start = i + 1;
      } else if (value.charAt(i) == '"') {
        quoted = !quoted;
      }
    }
    MimeHeader header = new MimeHeader(name, (String) fields.elementAt(0));
    for (int i = 1; i < fields.size(); i++) {
      String attribute = (String) fields.elementAt(i);
      int eq = attribute.indexOf('=');
      if (eq > 0) {
        header.addAttribute(new MimeHeaderAttr(attribute.substring(0, eq).trim(),
                                               attribute.substring(eq + 1).trim()));
      }
    }
    headers.addElement(header);
  }

  // Splits a multipart body at its boundary lines; the preamble and epilogue are dropped.
  private void parseParts(String text) throws MimeException {
    String delimiter = "--" + boundary;
    int start = -1;
    for (int pos = 0; pos < text.length(); pos = nextLine(text, pos)) {
      String line = lineAt(text, pos).trim();
      if (!line.equals(delimiter) && !line.equals(delimiter + "--")) {
        continue;
      }
      if (start != -1) {
        // the line break before a boundary line belongs to the boundary
        int end = pos;
        if (end > start && text.charAt(end - 1) == '\n') {
          end--;
        }
        if (end > start && text.charAt(end - 1) == '\r') {
          end--;
        }
        parts.addElement(new MimeMessage(text.substring(start, end)));
      }
      if (line.endsWith("--")) {
        return;
      }
      start = nextLine(text, pos);
    }
    if (start != -1) {
      // no closing boundary: the last part runs to the end of the data
      parts.addElement(new MimeMessage(text.substring(start)));
    }
  }

  private byte[] decode(String text) throws MimeException {
    String encoding = getHeaderValue("Content-Transfer-Encoding");
    encoding = (encoding == null) ? "" : encoding.trim().toLowerCase();
    if (encoding.equals("base64")) {
      try {
        return new Base64().decode(text.toCharArray());
      } catch (IllegalArgumentException e) {
        throw new MimeException(e.getMessage(), e);
      }
    }
    if (!encoding.equals("quoted-printable")) {
      return text.getBytes(StandardCharsets.ISO_8859_1);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c != '=') {
        out.write(c);
      } else if (text.startsWith("\r\n", i + 1)) {
        i += 2;
      } else if (text.startsWith("\n", i + 1)) {
        i++;
      } else {
        try {
          out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
          i += 2;
        } catch (RuntimeException notEncoded) {
          out.write(c);
        }
      }
    }
    return out.toByteArray();
  }

  /**
   * Adds a header, in place of the header of the same name if there is one.
   *
   * @param header The header to add.
   */
  public void addHeader(MimeHeader header) {
    for (int i = 0; i < headers.size(); i++) {
      if (((MimeHeader) headers.elementAt(i)).getName().equalsIgnoreCase(header.getName())) {
        headers.setElementAt(header, i);
        return;
      }
    }
    headers.addElement(header);
  }

  /**
   * Adds a header after the others, even if one of the same name exists.
   *
   * @param name The name of the header.
   * @param value The value of the header.
   */
  public void addHeader(String name, String value) {
    headers.addElement(new MimeHeader(name, value));
  }

  /**
   * Adds a header, in place of the header of the same name if there is one.
   *
   * @param name The name of the header.
   * @param value The value of the header.
   */
  public void addReplaceHeader(String name, String value) {
    addHeader(new MimeHeader(name, value));
  }

  /**
   * Gets the first header of the given name, ignoring case.
   *
   * @param name The name of the header.
   * @return The header, or null if there is none.
   */
  public MimeHeader getHeader(String name) {
    for (int i = 0; i < headers.size(); i++) {
      MimeHeader header = (MimeHeader) headers.elementAt(i);
      if (header.getName().equalsIgnoreCase(name)) {
        return header;
      }
    }
    return null;
  }

  /**
   * Gets the value of the first header of the given name, without quotes.
   *
   * @param name The name of the header.
   * @return The value, or null if there is no such header.
   */
  public String getHeaderValue(String name) {
    MimeHeader header = getHeader(name);
    return (header == null) ? null : header.getValue();
  }

  /**
   * Sets the content type and the Content-Type header.
   *
   * @param type The content type, attributes included.
   */
  public void setContentType(String type) {
    int semicolon = type.indexOf(';');
    contentType = ((semicolon == -1) ? type : type.substring(0, semicolon)).trim();
    addHeader(new MimeHeader("Content-Type", type));
  }

  /**
   * Gets the content type, without its attributes.
   *
   * @return The content type.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Sets the body to a text.
   *
   * @param text The text.
   */
  public void setBody(String text) {
    body = text.getBytes(StandardCharsets.ISO_8859_1);
  }

  /**
   * Sets the body to the given bytes.
   *
   * @param data The bytes.
   */
  public void setBody(byte[] data) {
    body = data;
  }

  /**
   * Sets the body to binary data, which is sent base64 encoded unless a
   * Content-Transfer-Encoding header says otherwise.
   *
   * @param data The data.
   */
  public void setBodyData(byte[] data) {
    body = data;
    if (getHeader("Content-Transfer-Encoding") == null) {
      addHeader(new MimeHeader("Content-Transfer-Encoding", "base64"));
    }
  }

  /**
   * Gets the body as text; for a multipart message without a body of its
   * own, that of its first text part.
   *
   * @return The body.
   */
  public String getBody() {
    for (int i = 0; body.length == 0 && i < parts.size(); i++) {
      MimeMessage part = (MimeMessage) parts.elementAt(i);
      if (part.multipart || part.getContentType().toLowerCase().startsWith("text/")) {
        return part.getBody();
      }
    }
    return new String(body, StandardCharsets.ISO_8859_1);
  }

  /**
   * Gets the decoded body.
   *
   * @return The body's bytes.
   * @throws MimeException never; kept for the callers.
   */
  public byte[] getBodyData() throws MimeException {
    return body.clone();
  }

  /**
   * Adds a part, which makes this a multipart message.
   *
   * @param part The part.
   */
  public void addPart(MimeMessage part) {
    parts.addElement(part);
    multipart = true;
  }

  /**
   * Gets the parts of a multipart message.
   *
   * @return The parts (MimeMessage objects).
   */
  public Vector getParts() {
    return parts;
  }

  /**
   * Gets the boundary between the parts, and makes one if there is none.
   *
   * @return The boundary.
   */
  public String getBoundary() {
    if (boundary == null) {
      boundary = "=_part_" + Integer.toHexString(System.identityHashCode(this)) + "_" + System.currentTimeMillis();
    }
    return boundary;
  }

  /**
   * Builds the whole message: the headers, an empty line and the body or
   * the parts between their boundaries.
   *
   * @return The message.
   * @throws MimeException never; kept for the callers.
   */
  public String getMessage() throws MimeException {
    StringBuffer out = new StringBuffer();
    if (getHeader("MIME-Version") == null) {
      out.append(new MimeHeader("MIME-Version", "1.0")).append(LINE_END);
    }
    write(out);
    return out.toString();
  }

  /**
   * Builds the whole message as bytes, one per character.
   *
   * @return The message.
   * @throws MimeException never; kept for the callers.
   */
  public byte[] getMessageBytes() throws MimeException {
    return getMessage().getBytes(StandardCharsets.ISO_8859_1);
  }

  // Quoted-printable (RFC 2045 6.7): line breaks stay; '=', the other bytes outside 33 to 126 and a
  // space or tab that ends a line become =XX; soft line breaks keep lines within 76 characters.
  private void writeQuotedPrintable(StringBuffer out) {
    String text = new String(body, StandardCharsets.ISO_8859_1);
    int column = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n' || text.startsWith("\r\n", i)) {
        i += (c == '\r') ? 1 : 0;
        out.append(LINE_END);
        column = 0;
        continue;
      }
      boolean lineEnds = i + 1 == text.length() || text.startsWith("\n", i + 1) || text.startsWith("\r\n", i + 1);
      boolean literal = (c > 32 && c < 127 && c != '=') || ((c == ' ' || c == '\t') && !lineEnds);
      String piece = literal ? String.valueOf(c) : String.format("=%02X", (int) c);
      if (column + piece.length() > 75) {
        out.append('=').append(LINE_END);
        column = 0;
      }
      out.append(piece);
      column += piece.length();
    }
  }

  private void write(StringBuffer out) {
    if (multipart) {
      MimeHeader type = getHeader("Content-Type");
      if (type == null || !contentType.toLowerCase().startsWith("multipart/")) {
        setContentType(contentType.toLowerCase().startsWith("multipart/") ? contentType : "multipart/mixed");
        type = getHeader("Content-Type");
      }
      if (type.getAttribute("boundary") == null) {
        type.addAttribute(new MimeHeaderAttr("boundary", "\"" + getBoundary() + "\""));
      }
    }
    for (int i = 0; i < headers.size(); i++) {
      out.append(headers.elementAt(i)).append(LINE_END);
    }
    out.append(LINE_END);
    if (!multipart) {
      String encoding = getHeaderValue("Content-Transfer-Encoding");
      if (encoding != null && encoding.trim().equalsIgnoreCase("quoted-printable")) {
        writeQuotedPrintable(out);
        return;
      }
      if (encoding == null || !encoding.trim().equalsIgnoreCase("base64")) {
        out.append(new String(body, StandardCharsets.ISO_8859_1));
        return;
      }
      String encoded = new String(new Base64().encode(body));
      for (int i = 0; i < encoded.length(); i += 76) {
        out.append(encoded, i, Math.min(i + 76, encoded.length())).append(LINE_END);
      }
      return;
    }
    Vector all = (Vector) parts.clone();
    if (body.length > 0) {
      MimeMessage text = new MimeMessage();
      text.setBody(body);
      all.insertElementAt(text, 0);
    }
    for (int i = 0; i < all.size(); i++) {
      out.append("--").append(boundary).append(LINE_END);
      ((MimeMessage) all.elementAt(i)).write(out);
      out.append(LINE_END);
    }
    out.append("--").append(boundary).append("--").append(LINE_END);
  }

  /**
   * Removes every occurrence of a character from a string.
   *
   * @param text The string, or null.
   * @param c The character to remove.
   * @return The string without the character, or null.
   */
  public static String removeChar(String text, char c) {
    if (text == null) {
      return null;
    }
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) != c) {
        result.append(text.charAt(i));
      }
    }
    return result.toString();
  }
}
