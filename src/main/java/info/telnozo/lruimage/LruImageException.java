/*
 * Checked error for any failed image load, carrying either a message or the underlying cause.
 */
package info.telnozo.lruimage;

public class LruImageException extends Exception {

  public LruImageException(String message) {
    super(message);
  }

  public LruImageException(Throwable cause) {
    super(cause);
  }
}
