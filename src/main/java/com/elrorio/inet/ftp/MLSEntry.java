/*
 * Holds the facts of one machine-listing entry, which MLSDParser reads to fill an FtpFile. The
 * pathname is fixed at construction, and every other standard fact is null until set, so callers
 * test for null before use. Facts with no field of their own go into an ordered map, and the type
 * and permission facts have nested classes.
 */
package com.elrorio.inet.ftp;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The facts of one entry of a machine listing (RFC 3659).
 */
public class MLSEntry
{
   private final String pathname;
   /**
    * Null when the entry had no size fact; MLSDParser then leaves the file size unset.
    */
   private Long size;
   /**
    * Null when absent, in which case MLSDParser sets no date or time on the FtpFile.
    */
   private Date lastModificationDate;
   private Date creationDate;
   private Type type;
   private String uniqueId;
   private String language;
   private String mediaType;
   private String charset;
   private Permissions permissions;
   /**
    * A LinkedHashMap keeps facts in the order first set; setting a name again replaces its value
    * but keeps its place.
    */
   private final Map additionalFacts = new LinkedHashMap();

   /**
    * The pathname cannot change afterwards; MLSDParser uses it as the FtpFile's name.
    */
   public MLSEntry(String pathname)
   {
      this.pathname = pathname;
   }

   public String getPathname()
   {
      return pathname;
   }

   public Long getSize()
   {
      return size;
   }

   public void setSize(Long size)
   {
      this.size = size;
   }

   public Date getLastModificationDate()
   {
      return lastModificationDate;
   }

   /**
    * Stores the given Date itself, so later changes to that Date show here.
    */
   public void setLastModificationDate(Date date)
   {
      this.lastModificationDate = date;
   }

   public Date getCreationDate()
   {
      return creationDate;
   }

   public void setCreationDate(Date date)
   {
      this.creationDate = date;
   }

   public Type getType()
   {
      return type;
   }

   public void setType(Type type)
   {
      this.type = type;
   }

   public String getUniqueId()
   {
      return uniqueId;
   }

   public void setUniqueId(String uniqueId)
   {
      this.uniqueId = uniqueId;
   }

   public String getLanguage()
   {
      return language;
   }

   public void setLanguage(String language)
   {
      this.language = language;
   }

   public String getMediaType()
   {
      return mediaType;
   }

   public void setMediaType(String mediaType)
   {
      this.mediaType = mediaType;
   }

   public String getCharset()
   {
      return charset;
   }

   public void setCharset(String charset)
   {
      this.charset = charset;
   }

   public Permissions getPermissions()
   {
      return permissions;
   }

   /**
    * Stores the Permissions object itself, so its setters keep affecting this entry afterwards.
    */
   public void setPermissions(Permissions permissions)
   {
      this.permissions = permissions;
   }

   /**
    * @return the other facts, name to value, in the order they were set
    */
   public Map getAdditionalFacts()
   {
      // Returns the map itself, so changes made through it change this entry.
      return additionalFacts;
   }

   public void setAdditionalFact(String name, String value)
   {
      additionalFacts.put(name, value);
   }

   /**
    * The type fact: a standard type, or an OS-specific one.
    */
   public static class Type
   {
      /**
       * MLSDParser compares types with ==, so only these shared instances count as directories; a
       * new Type("", "dir") would not match.
       */
      public static final Type FILE = new Type("", "file");
      public static final Type CURRENT_DIRECTORY = new Type("", "cdir");
      public static final Type PARENT_DIRECTORY = new Type("", "pdir");
      public static final Type DIRECTORY = new Type("", "dir");

      /**
       * Empty for the four standard types above; set for an OS-specific type.
       */
      private final String osName;
      private final String name;

      /**
       * @param osName the OS name, "" for the standard types
       * @param name   the type name
       */
      public Type(String osName, String name)
      {
         this.osName = osName;
         this.name = name;
      }

      public String getOsName()
      {
         return osName;
      }

      public String getName()
      {
         return name;
      }
   }

   /**
    * The perm fact: what may be done with the entry.
    */
   public static class Permissions
   {
      /**
       * All start false; a permission is granted only by calling its setter with true.
       */
      private boolean fileAppending, fileCreation, deletion, directoryEntering, renaming;
      private boolean listing, directoryCreation, directoryPurging, fileReading, fileWriting;

      public boolean isFileAppendingAllowed() { return fileAppending; }
      public void setFileAppendingAllowed(boolean allowed) { fileAppending = allowed; }
      public boolean isFileCreationAllowed() { return fileCreation; }
      public void setFileCreationAllowed(boolean allowed) { fileCreation = allowed; }
      public boolean isDeletionAllowed() { return deletion; }
      public void setDeletionAllowed(boolean allowed) { deletion = allowed; }
      public boolean isDirectoryEnteringAllowed() { return directoryEntering; }
      public void setDirectoryEnteringAllowed(boolean allowed) { directoryEntering = allowed; }
      public boolean isRenamingAllowed() { return renaming; }
      public void setRenamingAllowed(boolean allowed) { renaming = allowed; }
      public boolean isListingAllowed() { return listing; }
      public void setListingAllowed(boolean allowed) { listing = allowed; }
      public boolean isDirectoryCreationAllowed() { return directoryCreation; }
      public void setDirectoryCreationAllowed(boolean allowed) { directoryCreation = allowed; }
      public boolean isDirectoryPurgingAllowed() { return directoryPurging; }
      public void setDirectoryPurgingAllowed(boolean allowed) { directoryPurging = allowed; }
      public boolean isFileReadingAllowed() { return fileReading; }
      public void setFileReadingAllowed(boolean allowed) { fileReading = allowed; }
      public boolean isFileWritingAllowed() { return fileWriting; }
      public void setFileWritingAllowed(boolean allowed) { fileWriting = allowed; }
   }
}
