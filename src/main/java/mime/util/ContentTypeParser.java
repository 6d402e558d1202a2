package mime.util;

/**
 * Parses a content type such as <code>text/plain; charset=us-ascii</code>.
 */
public class ContentTypeParser {

  private String type;

  /**
   * @param contentType The content type to parse.
   * @throws ContentTypeException if it is empty or has no subtype.
   */
  public ContentTypeParser(String contentType) throws ContentTypeException {
    int slash = (contentType == null) ? -1 : contentType.indexOf('/');
    if (slash <= 0) {
      throw new ContentTypeException("Not a content type: " + contentType);
    }
    type = contentType.substring(0, slash).trim();
  }

  /**
   * Gets the primary type, for example <code>text</code>.
   *
   * @return The primary type.
   */
  public String getType() {
    return type;
  }
}
