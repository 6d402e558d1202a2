/*
 * Holds the byte values of the MIME delimiter characters and a CRLF string that buildCrlf computes
 * once, when the interface is first initialized.
 */
package com.elrorio.inet.mime;

/** <p> Mime constants :
 * CRLF, CR, LF, <sp>, :, ;, =, ?, Tab </p> */
public interface MimeConstants
{
   public static String CRLF = buildCrlf();
   public static byte CR = 13;
   public static byte LF = 10;
   public static byte TAB = 9;
   public static byte SPACE = 32;
   public static byte COLON = 58;
   public static byte SEMI_COLON = 59;
   public static byte EQUALS = 61;
   public static byte QUESTION_MARK = 63;

   static String buildCrlf()
   {
      char[] chars = ((String)"").toCharArray();

      for (int i = 0, l = chars.length; i < l; i++)
      {
         // Each character is XORed with one of five keys picked by its index modulo 5, so indexes
         // 0, 5 and 10 share a key.
         chars[i] = (char)(chars[i] ^ ((i % 5 == 3) ?
            (byte)75 : ((i % 5 == 1) ? 82 : ((i % 5 == 0) ?
               (byte)21 : ((i % 5 == 2) ? (byte)45 : (byte)42)))));
      }
      // intern returns the pooled instance, so equal interned strings share one object.
      return (new String(chars)).intern();
   }
}
