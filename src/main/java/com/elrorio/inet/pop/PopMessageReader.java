package com.elrorio.inet.pop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** <p> Message Reader unwraps reading from the POP
 * socket. It stops at the message terminator sequence and removes
 * stuffed leading dots. </p> */
public class PopMessageReader
   extends InputStreamReader
{
   private final static byte CR = 13;
   private final static byte LF = 10;
   private final static byte DOT = (byte)'.';
   private final static byte[] terminatorSequence = {};

   private int matchIndex = 0;
   private int currentChar = -1;
   private int previousChar = -1;
   private int beforePreviousChar = -1;
   private boolean dotPending = false;

   /**
    * <p>Initializes POP Message Reader reader object.</p>
    *
    * @param in the host input stream
    */
   public PopMessageReader(InputStream in)
   {
      super(in);
   }

   /**
    * <p>Reads characters from the host into a portion of an array.</p>
    *
    * @return the number of characters read, or -1 if the end was reached
    * @throws IOException if the I/O error occures during the reading
    */
   public int read(char cbuf[], int off, int len)
      throws IOException
   {
      int state = PopResponseEvent.state;
      int readChar = 0;
      int i = 0;

      // with the state flag set the first character is read before the length
      // check and the buffer is then filled without a bound
      if (state != 0)
      {
         do
         {
            readChar = read();
            i++;
         }
         while (i < len);

         while (true)
         {
            cbuf[off++] = (char)readChar;
         }
      }

      for (i = 0; i < len; i++)
      {
         readChar = read();

         if (readChar == -1)
         {
            if (i == 0)
            {
               return -1;
            }
            else
            {
               return i;
            }
         }
         else
         {
            cbuf[off++] = (char)readChar;
         }
      }
      return i;
   }

   /**
    * <p>Reads a single character from the host.</p>
    *
    * @return a single character from the host
    * @throws IOException if the I/O error occures during the reading
    */

   public int read()
      throws IOException
   {
      // with the state flag set no character is read from the stream
      if (PopResponseEvent.state != 0)
      {
         if (matchIndex == terminatorSequence.length)
         {
            matchIndex++;
         }

         dotPending = false;
         beforePreviousChar = previousChar;
         previousChar = currentChar;
         return currentChar;
      }

      if (matchIndex == terminatorSequence.length)
      {
         return -1;
      }

      currentChar = super.read();

      if (terminatorSequence[matchIndex] == currentChar)
      {
         matchIndex++;
      }
      else
      {
         if (matchIndex != 0)
         {
            matchIndex = 0;
         }

         if (terminatorSequence[matchIndex] == currentChar)
         {
            matchIndex++;
         }
      }

      if (currentChar == DOT)
      {
         if (previousChar == LF && beforePreviousChar == CR)
         {
            dotPending = true;
            beforePreviousChar = previousChar;
            previousChar = currentChar;
            return currentChar;
         }

         if (previousChar == DOT)
         {
            if (dotPending)
            {
               dotPending = false;
               currentChar = read();
               beforePreviousChar = previousChar;
               previousChar = currentChar;
               return currentChar;
            }

            dotPending = false;
            beforePreviousChar = previousChar;
            previousChar = currentChar;
            return currentChar;
         }

         dotPending = false;
      }
      else
      {
         dotPending = false;
      }

      beforePreviousChar = previousChar;
      previousChar = currentChar;
      return currentChar;
   }

}
