package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Parses a directory listing into FtpFile objects.
 */
public interface FtpFileParser
{
   /**
    * @param listing the listing, one entry a line
    * @return the FtpFile objects
    * @throws IOException if the listing cannot be read
    */
   Enumeration parse(BufferedReader listing) throws IOException;
}
