import com.elrorio.inet.ftp.Ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads a local file to an FTP server, lists the names in the server's
 * directory with their sizes, and downloads the file again as
 * name.downloaded.
 *
 * java -cp target/classes examples/FtpExample.java host port user password file
 */
public class FtpExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: FtpExample host port user password file");
            System.exit(2);
        }
        Ftp ftp = new Ftp(args[0], args[2], args[3]);
        ftp.setPort(Integer.parseInt(args[1]));
        ftp.connect();
        File file = new File(args[4]);
        try (InputStream in = new FileInputStream(file)) {
            ftp.upload(in, file.getName(), false, 0, -1, false);
        }
        for (Object name : ftp.getNameListing("")) {
            try {
                System.out.println(name + "\t" + ftp.getFileSize((String) name));
            } catch (Exception directory) {
                System.out.println(name + "\t-");
            }
        }
        try (OutputStream out = new FileOutputStream(file.getPath() + ".downloaded")) {
            ftp.download(out, file.getName(), 0);
        }
        ftp.disconnect();
    }
}
