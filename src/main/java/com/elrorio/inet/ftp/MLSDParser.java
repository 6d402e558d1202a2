package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses the lines of a machine listing (MLSD, or the entry line of an MLST
 * reply; RFC 3659) into FtpFile objects. It keeps no state.
 */
public class MLSDParser implements FtpFileParser
{
   /**
    * Parses one entry line; the leading space of an MLST entry line is
    * dropped.
    *
    * @param line the line
    * @return the entry
    */
   public FtpFile parse(String line)
   {
      if (line.startsWith(" "))
         line = line.substring(1);

      MLSEntry entry = new MLSEntryAssembler().restoreEntry(line);
      FtpFile file = new FtpFile(entry.getPathname(), line, this);

      if (entry.getSize() != null)
         file.setFilesize(entry.getSize().toString());

      MLSEntry.Type type = entry.getType();
      file.setDirectory(type == MLSEntry.Type.DIRECTORY || type == MLSEntry.Type.CURRENT_DIRECTORY
                        || type == MLSEntry.Type.PARENT_DIRECTORY);

      if (entry.getLastModificationDate() != null)
      {
         file.setDate(new SimpleDateFormat("yyyy-MM-dd").format(entry.getLastModificationDate()));
         file.setTime(new SimpleDateFormat("HH:mm:ss").format(entry.getLastModificationDate()));
      }
      return file;
   }

   public Enumeration parse(BufferedReader listing) throws IOException
   {
      Vector files = new Vector();

      for (String line = listing.readLine(); line != null; line = listing.readLine())
      {
         if (line.trim().length() > 0)
            files.addElement(parse(line));
      }
      return files.elements();
   }
}
