package drm.session;

import java.io.IOException;

/** Thrown when an attempt to acquire a DRM session fails. */
public final class CodedException extends IOException {

  /**
   * Code supplied by the thrower; the cause is kept as this exception's cause.
   */
  public final int errorCode;
  public CodedException(Throwable cause, int errorCode) {
    super(cause);
    this.errorCode = errorCode;
  }


}
