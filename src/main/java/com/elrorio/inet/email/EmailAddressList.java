package com.elrorio.inet.email;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Provides an object representation of the address list that
 * appears in an email header.  Allows one to get all of the
 * email addresses represented in the list.</p>
 */

public class EmailAddressList {

	private Vector addresses;
	
	private static final char QUOTE = '"';
	private static final char COMMA = ',';
	private static final char AT_SIGN = '@';
	private static final char OPEN_PAREN = '(';
	private static final char CLOSE_PAREN = ')';

	/**
     * <p>Constructs an <code>EmailAddressList</code> object
     * and sets up the address list and the corresponding names.
     * 
     * @param addressValue contains the "raw" (as it appears in an
     * email header) address list.
     */
	public EmailAddressList(String addressValue) {
		addresses = new Vector();
		if (addressValue == null) return;
		parseAddresses(addressValue);
	}
	
	/**
	 * <p>Returns an Enumeration of the EmailAddresses represented
	 * in the list.
	 * 
	 * @return Enumeration of EmailAddress objects.
	 */
	public Enumeration getEmailAddresses() {
		return addresses.elements();
	}
	
	private void parseAddresses(String str) {
		char[] chars = str.toCharArray();
		char ch;
		boolean insideParen = false, closeParen = false;
		boolean insideQuote = false, closeQuote = false;
		boolean hasAt = false;
		StringBuffer buff = new StringBuffer();
		
		for(int i=0; i<chars.length; i++) {
		  ch = chars[i];
		  switch (ch) {
		    case QUOTE :
		      // first quote opens, the next one closes
		      if (!insideQuote)
		        insideQuote = true;
		      else
		        closeQuote = true;
		      buff.append(ch);
		      break;
		    case OPEN_PAREN :
		      insideParen = true;
		      buff.append(ch);
		      break;
		    case CLOSE_PAREN :
		      closeParen = true;
		      buff.append(ch);
		      break;
		    case AT_SIGN :
		      hasAt = true;
		      buff.append(ch);
		      break;
		    case COMMA :
		      if (!hasAt)
		        buff.append(ch);
		      else if (!insideQuote && !insideParen) {
		        addresses.addElement(new EmailAddress(buff.toString().trim()));
		        insideParen = closeParen = insideQuote = closeQuote = hasAt = false;
		        buff = new StringBuffer();
		      }
		      else if ((insideQuote && !closeQuote) || (insideParen && !closeParen))
		        buff.append(ch);
		      else if ((insideQuote && closeQuote) || (insideParen && closeParen)) {
		        addresses.addElement(new EmailAddress(buff.toString().trim()));
		        insideParen = closeParen = insideQuote = closeQuote = hasAt = false;
		        buff = new StringBuffer();
		      }
		      break;
		    default :
		      buff.append(ch);
		  } // end switch ch
		} // end parsing chars

		// capture the last address in the list
		String last = buff.toString().trim();
		if (last.length() > 0) {
		  addresses.addElement(new EmailAddress(last));
		}
	}
	
}
