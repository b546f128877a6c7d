/*
 * IOException whose message joins the status line and code, e.g. "Not Found, status code: 404",
 * around a cause.
 */
package image.cache;

import java.io.IOException;

public final class HttpStatusException extends IOException {
  private static final long serialVersionUID = 1L;

  private final int statusCode;

  public HttpStatusException(String statusLine, int statusCode, IOException exception) {
    super(statusLine + ", status code: " + statusCode, exception);
    this.statusCode = statusCode;
  }
}
