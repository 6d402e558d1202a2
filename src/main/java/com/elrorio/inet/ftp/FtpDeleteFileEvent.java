package com.elrorio.inet.ftp;

/**
 * This class represents the event of a file being deleted from
 * the server.  It contains the filename and the path to
 * the file.
 */
public class FtpDeleteFileEvent extends FtpEvent
{

   private String file;

   private String path;

   /** Text fragments used by toString, stored XOR-encoded. */
   private static String[] strings;

   static
   {
      strings = new String[] { decode(""), decode("") };
   }


   /**
    * Constructor
    *
    * @param source - the object firing the event
    * @param file - the name of the file
    * @param path - the path of the file
    */
   public FtpDeleteFileEvent(Object source, String file, String path)
   {
      super(source);
      this.file = file;
      this.path = path;
   }


   /**
    * Decodes an XOR-encoded string.
    *
    * @param encoded the encoded string
    * @return the decoded string
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
         int key;

         switch (i % 5)
         {
            case 0:
               key = 88;
               break;
            case 1:
               key = 75;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 9;
               break;
            default:
               key = 57;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }


   /**
    * Gets the path of the file.
    *
    * @return path of the file
    */
   public String getPath()
   {
      return path;
   }


   /**
    * Accepts a visitor by calling the appropriate visitor method - deleteFile.
    * A null visitor is ignored.
    *
    * @param visitor to accept
    */
   public void accept(FtpListener visitor)
   {
      if (visitor == null)
         return;

      visitor.deleteFile(this);
   }

   /**
    * Gets the file name of the file that is being deleted.
    *
    * @return name of the file being deleted
    */
   public String getFile()
   {
      return file;
   }


   /**
    * Constructs the string representation.
    *
    * @return the string representation
    */
   public String toString()
   {
      return strings[1] + file + strings[0] + path;
   }


}
