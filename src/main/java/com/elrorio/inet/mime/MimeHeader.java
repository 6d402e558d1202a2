package com.elrorio.inet.mime;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Primary MIME header class. This class, along with MimeHeaderAttr, make
 * up the base classes for handling all of the headers in an MimeMessage.
 */
public class MimeHeader implements Serializable {

  /**
  * The actual name of the header (e.g., From, To, Date, Etc.).  This name
  * is internally stored in the correct naming convention:  Abcd-Efg.
  */
  protected String name;

  /**
   * The value of the header.
   */
  protected String value;

  /**
   * The possible attributes of the header value (e.g., name=).
   */
  private Vector attributes = null;

  /**
   * Constructor, which adds the name and value to the header.
   *
   * @param name The name of the header (e.g., From, Date, To, Etc.)
   * @param value The value of the header.
   */
  public MimeHeader(String name, String value) {
    this.name = normalizeName(name);
    this.value = value;
    this.attributes = new Vector();
  }

  /**
  * Normalize the header name to the convention Abcd-Efgh
  *
  * @param name The string of the header name needing to be normalized.
  *             Header names come in all kinds of possible naming conventions.
  *
  * @return The normalized version of the header name, in the form Abcd-Efgh.
  */
  private String normalizeName(String name) {
    StringBuffer sb = new StringBuffer();
    StringTokenizer st = new StringTokenizer(name, "-");
    while (st.hasMoreTokens()) {
      String s = st.nextToken().toUpperCase();
      sb.append( s.substring(0, 1) );
      sb.append( s.substring( 1).toLowerCase() );
      if (st.hasMoreTokens())
        sb.append("-");
    }
    return sb.toString();
  }

  /**
  * Gets the name of the header (e.g., From, Date, To, etc.).
  *
  * @return The name of the header.
  */
  public String getName() {
    return name;
  }

  /**
  * Gets the value of the header.  Removes double quotes if present.
  *
  * @return The value of the header.
 */
  public String getValue() {
    return MimeMessage.removeChar(value, '"');
  }

  /**
   * Gets the exact value of the header as it was stored, without removing
   * double quotes.
   *
   * @return The string representation of the exact header value.
   */
  public String getValueString() {
    return value;
  }

  /**
  * Add a header attribute to the header name.
  *
  * @param mha Mime header attribute to be added to the header.
  */
  public void addAttribute(MimeHeaderAttr mha) {
    attributes.addElement(mha);
  }

  /**
  * Remove the header attribute from the header name, specified by the
  * header attribute's index.
  *
  * @param index The location of the header attribute (in the Vector of the
  *              header's attributes).
  */
  public void removeAttribute(int index) {
    attributes.removeElementAt(index);
  }

  /**
  * Retrieve the header attribute with the given name.
  *
  * @param name The name of the attribute that is sought.
  *
  * @return The MimeHeaderAttr associated with this name of the attribute.
  *         returns null if not found.
  */
  public MimeHeaderAttr getAttribute(String name) {
    MimeHeaderAttr mha = null;
    for (int i = 0; i < attributes.size(); i++) {
      mha = (MimeHeaderAttr) attributes.elementAt(i);
      if (mha.name.toLowerCase().equals(name.toLowerCase())) {
        return mha;
      }
    }
    return null;
  }

  /**
  * Retrieve the attributes of this header.
  *
  * @return An Enumeration of this header's attributes.
  */
  public Enumeration getAttributes() {
    return attributes.elements();
  }

  /**
  * Get the String representation of the header name, value, and its
  * attributes.
  *
  * @return A String representation of the header.
  */
  public String toString(){
    StringBuffer sb = new StringBuffer(name);
    sb.append(xorDecode(""));
    sb.append(value);
    for( int i = 0; i < attributes.size(); i++ ) {
      sb.append(xorDecode(""));
      MimeHeaderAttr mha = (MimeHeaderAttr) attributes.elementAt(i);
      sb.append(mha.name);
      sb.append("=");
      sb.append(mha.value);
    }
    return sb.toString();
  }

  private static String xorDecode(String input) {
    char[] chars = input.toCharArray();
    int len = chars.length;
    char key = 0;
    for(int index=0;index<len;index++) {
      switch(index % 5) {
        case 0: key = '@'; break;
        case 1: key = '\n'; break;
        case 2: key = 'Z'; break;
        case 3: key = '\31'; break;
        case 4: key = ';'; break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars);
  }
}
