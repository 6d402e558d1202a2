package com.elrorio.inet.ftp;

/**
 * One entry of a directory listing: its name and the columns that the
 * listing's parser read from its line.
 */
public class FtpFile
{
   private String filename;
   private final String rawLine;
   private final FtpFileParser parser;
   private String permission = "";
   private String owner;
   private String group = "";
   private String filesize;
   private String date;
   private String time;
   private String linkTarget;
   private boolean directory = false;
   private int style = 0;

   /**
    * @param filename the name of the file
    * @param rawLine  the listing line
    * @param parser   the parser that read the line
    */
   public FtpFile(String filename, String rawLine, FtpFileParser parser)
   {
      this.filename = filename;
      this.rawLine = rawLine;
      this.parser = parser;
   }

   public String getFilename()
   {
      return filename;
   }

   public void setFilename(String filename)
   {
      this.filename = filename;
   }

   public String getPermission()
   {
      return permission;
   }

   public void setPermission(String permission)
   {
      this.permission = permission;
   }

   public String getOwner()
   {
      return owner;
   }

   public void setOwner(String owner)
   {
      this.owner = owner;
   }

   /**
    * @return the group, or "" when the listing has no group column
    */
   public String getGroup()
   {
      return group;
   }

   public void setGroup(String group)
   {
      this.group = group;
   }

   public String getFilesize()
   {
      return filesize;
   }

   public void setFilesize(String filesize)
   {
      this.filesize = filesize;
   }

   public String getDate()
   {
      return date;
   }

   public void setDate(String date)
   {
      this.date = date;
   }

   public String getTime()
   {
      return time;
   }

   public void setTime(String time)
   {
      this.time = time;
   }

   public String getLinkTarget()
   {
      return linkTarget;
   }

   public void setLinkTarget(String linkTarget)
   {
      this.linkTarget = linkTarget;
   }

   /**
    * @return true when the entry was marked a directory or its permission
    *         starts with <code>d</code>
    */
   public boolean isDirectory()
   {
      return directory || permission.startsWith("d");
   }

   public void setDirectory(boolean directory)
   {
      this.directory = directory;
   }

   /**
    * @param style the listing style: 0 Unix, 1 NT
    */
   public void setStyle(int style)
   {
      this.style = style;
   }

   /**
    * @return the listing line
    */
   public String toString()
   {
      return rawLine;
   }
}
