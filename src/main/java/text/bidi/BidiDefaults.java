/*
 * Builds four shared option sets once at class load. Two have no algorithm and two use the
 * DirectionAlgorithm singleton. Within each pair, the sets differ only by the boolean passed
 * second. BidiFormatter.wrap reads them.
 */
package text.bidi;

import editlayout.UpdateResponseHandler;

public abstract class BidiDefaults {

  public static final UpdateResponseHandler defaultLtrOptions;

  public static final UpdateResponseHandler defaultRtlOptions;

  public static final UpdateResponseHandler ltrOptions;

  public static final UpdateResponseHandler rtlOptions;

  static {
    defaultLtrOptions = new UpdateResponseHandler(null, false);
    defaultRtlOptions = new UpdateResponseHandler(null, true);
    DirectionAlgorithm algorithm = DirectionAlgorithm.INSTANCE;
    ltrOptions = new UpdateResponseHandler(algorithm, false);
    rtlOptions = new UpdateResponseHandler(algorithm, true);
  }
}
