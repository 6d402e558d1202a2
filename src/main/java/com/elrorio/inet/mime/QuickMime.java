package com.elrorio.inet.mime;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A simplified MIME message that gives quick access to the most commonly
 * used header values and data.  Complete MIME messages can be handled
 * (multipart / otherwise) or as simple text messages.  All other values
 * remain accessible through the MimeMessage class.
 */
public class QuickMime extends MimeMessage {

  /**
   * Instantiate a MIME message with basic information.
   *
   * @param from The MIME sender.
   * @param to The MIME recipient.
   * @param subject The MIME subject.
   * @param body The body of the email message.
   */
  public QuickMime(String from, String to, String subject, String body) {
    this.setFrom(from);
    this.setTo(to);
    this.setSubject(subject);
    this.setBody(body);
  }

  /**
   * Construct an empty QuickMime object.
   */
  public QuickMime() {
  }

  /**
   * Initialization which will create a QuickMime object by parsing the data
   * passed in through the byte_array
   *
   * @param byte_array byte array of the MimeMessage
   */
  public QuickMime(byte[] byte_array) throws MimeException {
    super(byte_array);
  }

  /**
   * Initialization which will create a QuickMime object by parsing a Reader.
   *
   * @param reader Reader stream to parse MimeMessage.
   */
  public QuickMime(Reader reader) throws MimeException {
    super(reader);
  }

  /**
   * Initialization which will create a QuickMime object by parsing a String.
   *
   * @param in String to parse MimeMessage.
   */
  public QuickMime(String in) throws MimeException {
    super(in);
  }

  /**
   * Sets the subject of the MIME header.
   *
   * @param subject The subject of this MimeMessage.
   */
  public void setSubject(String subject) {
    this.addHeader(new MimeHeader(xorDecode(""), subject));
  }

  /**
   * Sets the newsgroup of the MIME header.
   *
   * @param name Newsgroup name to set for this message.
   */
  public void setNewsgroup(String name) {
    this.addHeader(new MimeHeader(xorDecode(""),
      ""+ name + ""));
  }

  /**
   * Sets the from of the MIME header.
   *
   * @param from Set the from header of the message.
   */
  public void setFrom(String from) {
    this.addHeader(new MimeHeader(xorDecode(""), from));
  }

  /**
   * Sets the recipient who this mime message will be sent to.
   *
   * @param to Sets the to header of the message.
   */
  public void setTo(String to) {
    this.addHeader(new MimeHeader(xorDecode(""), to));
  }

  /**
   * Sets the date of the MIME header.
   *
   * @param date Set the date header of the mime message.
   */
  public void setDate(String date) {
    this.addHeader(new MimeHeader(xorDecode(""), date));
  }

  /**
   * Sets the reply-to of the MIME header.
   *
   * @param reply Set the reply header value of the mime message.
   */
  public void setReplyTo(String reply) {
    this.addHeader(new MimeHeader(xorDecode(""), reply));
  }

  /**
   * Sets the body of this mime message.
   *
   * @param body The text of this mime message.
   */
  public void setBody(String body) {
    super.setBody(body);
  }

  /**
   * Creates an attachment to the body of the mail message.  This adds a new
   * part to the mime message.
   *
   * @param attachment MimeMessage which is to be attached to the message body.
   */
  public void addAttachment(Attachment attachment) throws MimeException {
    this.addPart(attachment);
  }

  /**
   * Gets the subject of the MIME header.
   *
   * @return The subject of the message.
   */
  public String getSubject() {
    MimeHeader mime_header = null;
    return ((mime_header = this.getHeader(xorDecode("")))
      == null) ? null : mime_header.getValue();
  }

  /**
   * Gets the from of the MIME header.
   *
   * @return The from value of the MimeMessage.
   */
  public String getFrom() {
    MimeHeader mime_header = null;
    return ((mime_header = this.getHeader(xorDecode("")))
      == null) ? null : mime_header.getValue();
  }

  /**
   * Gets the recipient who this mime message will be sent to.
   *
   * @return The recipient(s) of the mail message.
   */
  public String getTo() {
    MimeHeader mime_header = null;
    return ((mime_header = this.getHeader(xorDecode("")))
      == null) ? null : mime_header.getValue();
  }

  /**
   * Gets the date of the MIME header.
   *
   * @return The date that this MimeMessage was sent.
   */
  public String getDate() {
    MimeHeader mime_header = null;
    return ((mime_header = this.getHeader(xorDecode("")))
      == null) ? null : mime_header.getValue();
  }

  /**
   * Gets the reply-to address of the MIME header.
   *
   * @return The address that is to receive replies.
   */
  public String getReplyTo() {
    MimeHeader mime_header = null;
    return ((mime_header = this.getHeader(xorDecode("")))
      == null) ? null : mime_header.getValue();
  }

  /**
   * Gets the body of this mime message.
   *
   * @return The body of the mail message.
   */
  public String getBody() {
    return super.getBody();
  }

  /**
   * Returns an Enumeration of Attachments which represent the attachments
   * of this email message.
   *
   * @return Enumeration of Attachments that represent the attachments of
   * this mail message.
   */
  public Enumeration getAttachments() throws MimeException {
    Vector attachments = new Vector();
    MimeHeader h;
    synchronized (this) {
      //if the mime structure is simple, this is a simple attachment.
      if (parts.size() == 0) {
        h = getHeader(xorDecode(""));
        if (h == null)
          return attachments.elements();
        String attachment_header_data = h.getValue().toLowerCase();
        if (!attachment_header_data.equals(xorDecode(""))) {
          if (!(attachment_header_data = h.getValue().toLowerCase()).equals(xorDecode(""))) {
            return attachments.elements();
          }
          else {
            MimeHeaderAttr attr = h.getAttribute(xorDecode(""));
            attachment_header_data = (attr == null) ? null : attr.getValue();
          }
        } else {
          MimeHeaderAttr attr = h.getAttribute(xorDecode(""));
          attachment_header_data = (attr == null) ? null : attr.getValue();
        }

        if (attachment_header_data == null)
          return attachments.elements();

        attachments.addElement(new Attachment(
          attachment_header_data, getBodyData()));
      }
      for (int i = 0; i < parts.size(); i++) {
        h = ((MimeMessage) parts.elementAt(i)).getHeader(xorDecode(""));
        if (h != null) {

          if (h.getValue().toLowerCase().equals(xorDecode(""))
              || h.getValue().toLowerCase().equals(xorDecode(""))) {
            MimeHeaderAttr filename = h.getAttribute(xorDecode(""));
            Attachment attachment;
            if (filename != null) {
              attachment = new Attachment(filename.getValue(),
                  ((MimeMessage) parts.elementAt(i)).getBodyData());
            } else {
                attachment = new Attachment(((MimeMessage) parts.elementAt(i)).getBodyData());
            }
            attachments.addElement(attachment);
          }
        }
      }
      return attachments.elements();
    }
  }

  private static String xorDecode(String input) {
    char[] chars = input.toCharArray();
    int len = chars.length;
    char key = 0;
    for(int index=0;index<len;index++) {
      switch(index % 5) {
        case 0: key = ','; break;
        case 1: key = '}'; break;
        case 2: key = '\35'; break;
        case 3: key = 't'; break;
        case 4: key = 'F'; break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars);
  }
}
