package mime.util;

/**
 * Thrown when a content type cannot be parsed.
 */
public class ContentTypeException extends Exception {

  public ContentTypeException(String message) {
    super(message);
  }
}
