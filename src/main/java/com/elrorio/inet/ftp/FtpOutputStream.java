package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents an output stream to an FTP server which has the added feature of being
 * able to request the disconnection from the server.
 */
public class FtpOutputStream extends OutputStream
{
   private OutputStream os;

   private Ftp ftp;

   private boolean needsResponse;


   /**
    * FtpOutputStream
    * Creates a new FtpOutputStream.
    *
    * @param ftp the instance of the Ftp class.
    * @param autoConnect - true if should be connected automatically
    * @param needsResponse true if the server response is read and the connection closed on close
    * @param path the path to which a file should be uploaded to the FTP server.
    * @param startPos the starting position in the file.
    * @param append true if data will be appended to the specified target filename
    */
   public FtpOutputStream(Ftp ftp, boolean autoConnect, boolean needsResponse, String path, long startPos, boolean append)
      throws FtpException, IOException
   {
      this.ftp = ftp;
      this.needsResponse = needsResponse;

      if (autoConnect)
         this.ftp.connect();

      this.os = ftp.getOutputStream(path, startPos, append);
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
         os.close();
         if (!needsResponse)
         {
            return;
         }

         ftp.readResponse();

         ftp.disconnect();
      }

      catch (FtpException fe)
      {
         throw new IOException(fe.getMessage());
      }
   }


   /**
    * Flushes the output stream causing buffered data to be sent.
    *
    * @throws IOException If an I/O error occurs.
    */
   public void flush() throws IOException
   {
      os.flush();
   }


   /**
    * Write the specified buffer to the output stream writing out buffer.length bytes
    *
    * @param b to write out
    * @throws IOException If an I/O error occurs.
    */
   public void write(byte[] b) throws IOException
   {
      os.write(b);
   }


   /**
    * Write the specified buffer to the output stream writing out len bytes starting from offset off.
    *
    * @param b   array to write out
    * @param off the offset to begin from
    * @param len the number of bytes to write
    * @throws IOException If an I/O error occurs.
    */
   public void write(byte[] b, int off, int len) throws IOException
   {
      os.write(b, off, len);
   }


   /**
    * Writes the specified byte to the output stream.
    *
    * @param b data to write out
    * @throws IOException If an I/O error occurs.
    */
   public void write(int b) throws IOException
   {
      os.write(b);
   }
}
