package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents an input stream from an FTP server which has the added feature of being
 * able to request the disconnection from the server.
 */
public class FtpInputStream extends InputStream
{
   private Ftp ftp;

   private InputStream inputStream;

   private boolean needsResponse;


   /**
    * FtpInputStream
    * Creates a new FtpInputStream.
    *
    * @param ftp the instance of the Ftp class.
    * @param autoConnect - true if should be connected automatically
    * @param needsResponse true if the server response is read and the connection closed on close
    * @param path the path from which to download a file from the FTP server.
    * @param startPos start position in the file to start data transfer
    */
   public FtpInputStream(Ftp ftp, boolean autoConnect, boolean needsResponse, String path, long startPos)
      throws IOException, FtpException
   {
      this.ftp = ftp;

      if (autoConnect)
         this.ftp.connect();

      this.inputStream = this.ftp.getInputStream(path, startPos);
      this.needsResponse = needsResponse;
   }


   /**
    * Reads the next byte of data from the input stream.
    *
    * @return the next byte.
    * @throws IOException If an I/O error occurs.
    */
   public int read() throws IOException
   {
      return inputStream.read();
   }


   /**
    * Reads some amount of data from the input stream and stores it into the buffer array b.
    *
    * @param b buffer to read
    * @return the number of bytes read
    * @throws IOException If an I/O error occurs.
    */
   public int read(byte[] b) throws IOException
   {
      return inputStream.read(b);
   }


   /**
    * Reads some amount of data from the input stream and stores it into the buffer array b.
    *
    * @param b   buffer to read
    * @param off offset of the read operation
    * @param len number of bytes to read
    * @return the number of bytes read
    * @throws IOException If an I/O error occurs.
    */
   public int read(byte[] b, int off, int len) throws IOException
   {
      return inputStream.read(b, off, len);
   }


   /**
    * Closes the stream and waits for server response.
    *
    * @throws IOException Thrown if there was a problem reading the server response or disconnection from the server.
    */
   public void close() throws IOException
   {
      try
      {
         inputStream.close();
         if (!needsResponse)
            return;

         ftp.readResponse();

         ftp.disconnect();
      }
      catch (FtpException fe)
      {
         throw new IOException(fe.getMessage());
      }
   }


   /**
    * Returns the number of bytes available from the stream.
    *
    * @return the number of bytes available from the stream.
    * @throws IOException Thrown if there was a problem reading from the stream.
    */
   public synchronized int available() throws IOException
   {
      return inputStream.available();
   }


   /**
    * Skips the specified number of bytes.
    *
    * @param n number of bytes to skip
    * @return The number of bytes actually skipped
    * @throws IOException Thrown if there was a problem reading from the stream.
    */
   public synchronized long skip(long n) throws IOException
   {
      return inputStream.skip(n);
   }
}
