package mime.util;

import java.net.URLConnection;

/**
 * Maps a file name to its MIME content type.
 */
public class HeaderEncoder {

  public HeaderEncoder() {
  }

  /**
   * @param fileName The name of a file.
   * @return The content type that the file name's extension stands for, or
   *         null when it is unknown.
   */
  public String toContentType(String fileName) {
    return URLConnection.getFileNameMap().getContentTypeFor(fileName);
  }
}
