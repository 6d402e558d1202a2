package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;

/** NNTP article header
 * <p> Extends MimeMessage to provide methods for manipulating header
 * information of an article. */
public class NntpArticleHeader
   extends MimeMessage
   implements Serializable
{
   private int id;

   //Header names in order: date, from, subject, newsgroups
   private static String[] headerNames = { buildDate(), buildFrom(), 
      buildSubject(), buildNewsgroups() };

   /** Constructs empty NntpArticleHeader */
   public NntpArticleHeader()
   {
   }

   /**
    * <p>Constructs NntpArticleHeader with the specified byte array of the
    * header.</p>
    *
    * @param buffer the byte array of headers
    * @throws MimeException if the exception has been occured during the
    *                       parsing
    */
   public NntpArticleHeader(byte[] buffer)
      throws MimeException
   {
      super(buffer);
   }

   /**
    * <p>Returns the value of From header field.</p>
    *
    * @return the value of From header field
    */
   public String getFrom()
   {
      return getHeaderValue(headerNames[1]);
   }

   /**
    * <p>Returns the value of Subject header field.</p>
    *
    * @return the value of Subject header field
    */
   public String getSubject()
   {
      return getHeaderValue(headerNames[2]);
   }

   /**
    * <p>Returns the value of NewsGroups header field.</p>
    *
    * @return the value of NewsGroups header field
    */
   public String getNewsgroups()
   {
      return getHeaderValue(headerNames[3]);
   }

   /**
    * <p>Sets the NNTP header numeric id.
    *
    * @param id the new numberic id of th NNTP header
    */
   protected void setID(int id)
   {
      this.id = id;
   }

   /**
    * <p>Returns the NNTP header numberic id.</p>
    *
    * @return the NNTP header numberic id
    */
   public int getID()
   {
      return id;
   }

   /**
    * <p>Sets Subject header field.</p>
    *
    * @param value the new value of Subject header field
    * @throws MimeException if the MIME exception occures during the extention
    *                       of MimeMessage
    */
   public void setSubject(String value)
      throws MimeException
   {
      addReplaceHeader(headerNames[2], value);
   }

   /**
    * <p>Sets From header field.</p>
    *
    * @param value the new value of From header field
    * @throws MimeException if the MIME exception occures during the extention
    *                       of MimeMessage
    */
   public void setFrom(String value)
      throws MimeException
   {
      addReplaceHeader(headerNames[1], value);
   }

   /**
    * <p>Sets Date header field.</p>
    *
    * @param value the new value of Date header field
    * @throws MimeException if the MIME exception occures during the extention
    *                       of MimeMessage
    */
   public void setDate(String value)
      throws MimeException
   {
      addReplaceHeader(headerNames[0], value);
   }

   /**
    * <p>Returns the value of Date header field.</p>
    *
    * @return the value of Date header field
    */
   public String getDate()
   {
      return getHeaderValue(headerNames[0]);
   }
   
   static String buildDate() {
      char[] chars = ((String)"").toCharArray();

      for (int i = 0, l = chars.length; i < l; i++) {
         chars[i] = (char)(chars[i] ^ ((i % 5 == 3) ?
            (byte)9 : ((i % 5 == 1) ? 96 : ((i % 5 == 0) ?
               (byte)28 : ((i % 5 == 2) ? (byte)101 : (byte)21)))));
      }
      return (new String(chars)).intern();}
   static String buildFrom() {
      char[] chars = ((String)"").toCharArray();

      for (int i = 0, l = chars.length; i < l; i++) {
         chars[i] = (char)(chars[i] ^ ((i % 5 == 3) ?
            (byte)9 : ((i % 5 == 1) ? 96 : ((i % 5 == 0) ?
               (byte)28 : ((i % 5 == 2) ? (byte)101 : (byte)21)))));
      }
      return (new String(chars)).intern();}
   static String buildSubject() {
      char[] chars = ((String)"").toCharArray();

      for (int i = 0, l = chars.length; i < l; i++) {
         chars[i] = (char)(chars[i] ^ ((i % 5 == 3) ?
            (byte)9 : ((i % 5 == 1) ? 96 : ((i % 5 == 0) ?
               (byte)28 : ((i % 5 == 2) ? (byte)101 : (byte)21)))));
      }
      return (new String(chars)).intern();}
   static String buildNewsgroups() {
      char[] chars = ((String)"").toCharArray();

      for (int i = 0, l = chars.length; i < l; i++) {
         chars[i] = (char)(chars[i] ^ ((i % 5 == 3) ?
            (byte)9 : ((i % 5 == 1) ? 96 : ((i % 5 == 0) ?
               (byte)28 : ((i % 5 == 2) ? (byte)101 : (byte)21)))));
      }
      return (new String(chars)).intern();}
}
