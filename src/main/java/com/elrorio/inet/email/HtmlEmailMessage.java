package com.elrorio.inet.email;

import mime.util.HeaderEncoder;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>The HtmlEmailMessage component provides an easy way to send
 * HTML formatted email to a recipient. The HTML version can either
 * be specified as a String or a File.
 *
 * <p> Example 1:
 * <p><blockquote>
 * <pre>
   HtmlEmailMessage m = new HtmlEmailMessage();
 
   m.setHeader(Header.HEADER_FROM, "...");
   m.setHeader(Header.HEADER_SUBJECT, "Html Email Message Example");
   m.setHeader(Header.HEADER_TO, "...");
 
   m.setTextBody("This is the Text Body.");
 
   String html = "This is the <b>Html</b> Body.<br><table border=1><tr><td>a</td><td>b</td></tr></table>";
 
   m.setHtmlBody(html);

   String content = m.getMessage();
   </pre>
   </blockquote>
 
 * <p> Example 2:
 * <p><blockquote>
 * <pre>
   HtmlEmailMessage m = new HtmlEmailMessage();
 
   m.setHeader(Header.HEADER_FROM, "...");
   m.setHeader(Header.HEADER_SUBJECT, "Html Email Message Example");
   m.setHeader(Header.HEADER_TO, "...");
 
   File file1 = new File("text.txt");
   m.setTextBody(file1);
 
   File file2 = new File("body.html");
   m.setHtmlBody(file2); 
 
   URL url = new URL("...");
   m.embed(url, "company logo");
 
   String content = m.getMessage();
   </pre>
   </blockquote>
 * 
 */

public class HtmlEmailMessage extends EmailMessage {
	private static String strings[];
	private Hashtable embeddedObjects;
	private String textBody;
	private String htmlBody;
	private boolean bodyPending;
	
	{
		embeddedObjects = new Hashtable();
		textBody = "";
		htmlBody = "";
		bodyPending  = true;
	}
     
   /**
    *  <p>Constructs a HtmlEmailMessage.  
    **/
	public HtmlEmailMessage() throws MimeException {
		super();
	}

 /**
  * Sets the text body.
  * @param text The text body.
  */		
	public void setTextBody( String text ) {
		textBody = text;
	}
	
/**
  * Sets the html body.
  * @param html The html body.
  */	
	public void setHtmlBody( String html ) {
		htmlBody = html;
	}
	
/**
 * Sets the html body.
 * @param html The html body file.
 */
	public void setHtmlBody( java.io.File html ) throws IOException {
		byte [] b = readFileBytes( html );
		htmlBody = new String( b );
	}
	
/**
 * Sets the text body.
 * @param text The text body file.
 */	
	public void setTextBody( java.io.File text ) throws IOException {
		byte [] b = readFileBytes( text );
		textBody = new String( b );
	}
	
/**
 * <p>Embeds the object related to the URL as name. Note that, while this
 * can be used to embed images, it can also be used to embed Java applets
 * and similar.
 *
 * @param url The URL of the object to retrieve
 * @param name The name of the object (image, applet or similar).
 */		
	public void embed( java.net.URL url, String name ) {
		embeddedObjects.put( name, url );
	}
	
/**
 * <p>Embeds the specified file.

 * @param file The file.
 * @param name The name of the object.
 */		
	public void embed( java.io.File file, String name ) {
		embeddedObjects.put( name, file );		 
	}
	
/**
 * Get the message representation in raw bytes.
 */	
	public String getMessage() throws MimeException {
	  if (bodyPending) {
	    MimeMessage first = new MimeMessage();
	    first.setContentType(strings[0]);
	    
	    try {
	    	MimeMessage m = new MimeMessage();
	    	m.setContentType(strings[3]);
	    	m.addHeader(new MimeHeader( strings[4], strings[2] ));
	    	m.setBody(textBody);
	    	first.addPart(m);
	    } catch (Exception ex) {
	    	System.out.println(ex);
	    }
	    try
	    {
	    	MimeMessage m = new MimeMessage();
	    	m.setContentType(strings[6]);
	    	m.addHeader(new MimeHeader( strings[4], strings[2]));
	    	m.setBody(htmlBody);
	    	first.addPart(m);
	    }
	    catch ( Exception ex )
	    {
	    	System.out.println(ex);
	    }
	    try
	    {
	    	for ( Enumeration en = embeddedObjects.keys(); en.hasMoreElements(); ) {
	    		String nextElement = (String)en.nextElement();
	    		String contentType;
	    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    		if ( embeddedObjects.get(nextElement) instanceof java.net.URL ) {
	    			URLConnection urlConn = ((URL) embeddedObjects.get(nextElement)).openConnection();
	    			contentType = urlConn.getContentType();
	    			try (InputStream urlStream = urlConn.getInputStream()) {
	    				int i=0;
	    				while	( (i = urlStream.read()) != -1 ) {                    
	    					baos.write( i );
	    				}
	    			}
	    		} else {
	    			File objFile = (File) embeddedObjects.get(nextElement);
	    			try (InputStream fileStream = new FileInputStream(objFile)) {
	    				HeaderEncoder mimeTypeResolver = new HeaderEncoder();
	    				contentType = mimeTypeResolver.toContentType(objFile.getName());
	    				int j = 0;
	    				while ((j=fileStream.read()) != -1) {
	    					baos.write(j);
	    				}
	    			}
	    		}
	    	
	    		MimeMessage m = new MimeMessage();
	    		if ( contentType != null ) {
	    			m.setContentType(contentType);
	    		} else {
	    			m.setContentType(strings[5]); 
	    		}

	    		m.addHeader(strings[1], new StringBuffer().append("").append(nextElement).append("").toString());
	    		m.addHeader(new MimeHeader( strings[4], strings[2]));
	    		m.setBody(baos.toByteArray());                
	    		super.addPart (m);
	    	}
	    }
	    catch (Exception ex)
	    {
	    	throw new MimeException(ex.toString(), ex);
	    }
	    
	    super.addPart (first);
	 
	   	bodyPending = false;
	  }
	  return super.getMessage();
	}
	  
	private byte[] readFileBytes( File file ) throws IOException {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			fis = new FileInputStream( file );
			baos = new ByteArrayOutputStream();
			int b = 0;
			while ( (b=fis.read()) != -1 ) {
				baos.write(b);
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
		}                    
		return baos.toByteArray();
	}
		
	  
	  /**
	   * <p>Adds an attachment to this email.  Please 
	   * note, that if trying to add an embedded
	   * image please use <code>addAttachment(Attachment a, boolean embed)</code>
	   * where embedded equals true.  This will then create
	   * the appropriate MIME headers and allow the image to
	   * be referenced by HTML IMG tag within the HTML body of
	   * this email message.
	   *  
	   * @param attachment the email Attachment to add
	   */
	  public void addAttachment(Attachment attachment) throws MimeException {
	    super.addAttachment(attachment, false);
	  }
	  static {
	  	strings = new String[7];
	  	char[] arr0 = "".toCharArray();
	  	for ( int i = 0, l = arr0.length; i<l; i++){
	  		arr0[i] ^= i%5==0?20:i%5==1?124:i%5==2?15:i%5==3?36:17;
	  	}
	  	strings[0] = new String(arr0).intern();
	  	char[] arr1 = "".toCharArray();
	  	for ( int i = 0, l = arr1.length; i<l; i++){
	  		arr1[i] ^= i%5==0?20:i%5==1?124:i%5==2?15:i%5==3?36:17;
	  	}
	  	strings[1] = new String(arr1).intern();
	  	char[] arr2 = "".toCharArray();
	  	for ( int i = 0, l = arr2.length; i<l; i++){
	  		arr2[i] ^= i%5==0?20:i%5==1?124:i%5==2?15:i%5==3?36:17;
	  	}
	  	strings[2] = new String(arr2).intern();
	  	char[] arr3 = "".toCharArray();
	  	for ( int i = 0, l = arr3.length; i<l; i++){
	  		arr3[i] ^= i%5==0?20:i%5==1?124:i%5==2?15:i%5==3?36:17;
	  	}
	  	strings[3] = new String(arr3).intern();
	  	char[] arr4 = "".toCharArray();
	  	for ( int i = 0, l = arr4.length; i<l; i++){
	  		arr4[i] ^= i%5==0?20:i%5==1?124:i%5==2?15:i%5==3?36:17;
	  	}
	  	strings[4] = new String(arr4).intern();
	  	char[] arr5 = "".toCharArray();
	  	for ( int i = 0, l = arr5.length; i<l; i++){
	  		arr5[i] ^= i%5==0?20:i%5==1?124:i%5==2?15:i%5==3?36:17;
	  	}
	  	strings[5] = new String(arr5).intern();
	  	char[] arr6 = "".toCharArray();
	  	for ( int i = 0, l = arr6.length; i<l; i++){
	  		arr6[i] ^= i%5==0?20:i%5==1?124:i%5==2?15:i%5==3?36:17;
	  	}
	  	strings[6] = new String(arr6).intern();
	  	
	  }
}
