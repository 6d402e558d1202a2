package com.elrorio.inet.mime;

import mime.util.ContentTypeException;
import mime.util.HeaderEncoder;
import mime.util.ContentTypeParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Class which represents an attachment to a mime-encoded message.
 */
public class Attachment extends MimeMessage {
  private String filename;

  /**
   * Instantiate an attachment from a file.  The content type of the
   * attachment is derived from the file name.
   * @param file File to send.
   * @throws FileNotFoundException is thrown if the file is not found.
   * @throws IOException is thrown if the file cannot be read.
   */
  public Attachment(File file) throws FileNotFoundException, IOException {
    filename = file.getName();
    DataInputStream is = new DataInputStream(new FileInputStream(file));
    byte[] buf = new byte[(int) file.length()];
    try {
      is.readFully(buf);
    } finally {
      is.close();
    }
    initialize(buf);
  }

  /**
  * Instantiate an attachment as a byte array and a filename.
  * @param filename represents the actual filename of the file being sent.
  * @param data Byte array for the file.
  */
  public Attachment(String filename, byte[] data) {
    this.filename = new String(filename);
    initialize(data);
  }

  /**
   * Instantiate an attachment as a byte array without a filename.
   * @param data Byte array for the file.
   */
  public Attachment(byte[] data) {
    initialize(data);
  }

  /**
  * @param data represents the data contained in the file.
  */
  private void initialize(byte[] data) {
    String contentType = null;
    MimeHeader mh;
    HeaderEncoder enc = new HeaderEncoder();
    if (filename != null)
      contentType = enc.toContentType(filename);

    if (contentType == null)
      contentType = xorDecode("");

    setContentType(contentType);

    mh = new MimeHeader(xorDecode(""), xorDecode(""));
    mh.addAttribute(new MimeHeaderAttr(xorDecode(""), filename));
    addHeader(mh);

    setBodyData(data);
  }

  /**
  * Get the contentType header of the attachment.
  *
  * @return The content type that is associated with the attachment.
  */
  public String getContentType() {
    return super.getContentType();
  }

  /**
  * Set the contentType header of the attachment.
  *
  * @param contentType The content type to send with the attachment.
  */
  public void setContentType(String contentType) {
    MimeHeader mh;
    try {
      ContentTypeParser parser = new ContentTypeParser(contentType);
      String head = parser.getType();

      if (head != null && head.equalsIgnoreCase(xorDecode(""))) {
        mh = new MimeHeader(xorDecode(""), xorDecode(""));
      } else {
        mh = new MimeHeader(xorDecode(""), xorDecode(""));
      }
    } catch (ContentTypeException ex) {
      mh = new MimeHeader(xorDecode(""), xorDecode(""));
    }
    addHeader(mh);
    super.setContentType(contentType);
  }

  /**
   * Get the contentEncoding header of the attachment.
   *
   * @return The content encoding that is associated with the attachment.
   */
  public String getContentEncoding() {
    MimeHeader h = getHeader(xorDecode(""));
    return (h == null) ? null : h.getValue();
  }

  /**
  * Sets the contentEncoding settings of the attachment.
  *
  * @param contentEncoding The encoding to be sent with the attachment.
  */
  public void setContentEncoding(String contentEncoding){
    MimeHeader mh = new MimeHeader(xorDecode(""),
                                    contentEncoding);
    addHeader(mh);
  }

  /**
  * Get the filename of the attachment
  *
  * @return The file name of the attachment.
  */
  public String getFilename() {
    return filename;
  }

  /**
  * Get a byte array representing the attachments data.
  *
  * @return A byte array representing the attachment's data.
  */
  public byte[] getFileData() throws Exception {
    return getBodyData();
  }

  private static String xorDecode(String input) {
    char[] chars = input.toCharArray();
    int len = chars.length;
    char key = 0;
    for(int index=0;index<len;index++) {
      switch(index % 5) {
        case 0: key = '-'; break;
        case 1: key = '\u0006'; break;
        case 2: key = 'H'; break;
        case 3: key = '4'; break;
        case 4: key = '_'; break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars);
  }

}
