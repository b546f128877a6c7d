package drm.session;

/** Exception carrying a failure reason. */
public final class ReasonException extends Exception {
  /**
   * Always 1; every instance carries the same reason.
   */
  public final int reason = 1;
}
