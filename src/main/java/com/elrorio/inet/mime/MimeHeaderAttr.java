package com.elrorio.inet.mime;

import java.io.Serializable;

/**
 * An attribute of a MIME header value, such as the <code>boundary</code>
 * of a Content-Type header.
 */
public class MimeHeaderAttr implements Serializable {

  /** The name of the attribute. */
  protected String name;

  /** The value of the attribute, as it was given. */
  protected String value;

  /**
   * @param name The name of the attribute.
   * @param value The value of the attribute.
   */
  public MimeHeaderAttr(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Gets the name of the attribute.
   *
   * @return The name of the attribute.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the value of the attribute without double quotes.
   *
   * @return The value of the attribute.
   */
  public String getValue() {
    return MimeMessage.removeChar(value, '"');
  }
}
