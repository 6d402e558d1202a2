package com.elrorio.inet.ftp;

import java.util.EventListener;

/**
 * Receives the change events of an FTP session.
 */
public interface FtpListener extends EventListener
{
   void changeDir(FtpChangeDirEvent event);

   void createDir(FtpCreateDirEvent event);

   void deleteDir(FtpDeleteDirEvent event);

   void deleteFile(FtpDeleteFileEvent event);
}
