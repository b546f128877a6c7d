package fittest;

import com.vivo.tws.fittest.view.FitTestActivity;

/**
 * Copies the activity's current ear bitmaps into every earbud view and sets backgrounds from
 * connection flags fixed at construction.
 */
public final class FitTestBitmapUpdater implements Runnable {
  public final boolean leftEarbudConnected;
  public final boolean rightEarbudConnected;

  public final FitTestActivity activity;

  /**
   * Flags are captured here, so connection changes after posting are not seen when run executes.
   */
  public FitTestBitmapUpdater(FitTestActivity activity, boolean leftEarbudConnected, boolean rightEarbudConnected) {
    this.activity = activity;
    this.leftEarbudConnected = leftEarbudConnected;
    this.rightEarbudConnected = rightEarbudConnected;
  }

  @Override
  public void run() {
    boolean isLeftConnected = this.leftEarbudConnected;
    boolean isRightConnected = this.rightEarbudConnected;
    activity.binding.startTheTestLayout.ivTestingLeft.setImageBitmap(activity.leftEarBitmap);
    activity.binding.startTheTestLayout.ivTestingRight.setImageBitmap(activity.rightEarBitmap);
    // A connected ear gets the activity's active background drawable; a disconnected one gets the
    // leisure resource.
    if (isLeftConnected) {
      activity.binding.startTheTestLayout.earphoneTestingLeftBg.setImageDrawable(activity.leftEarActiveBg);
    } else {
      activity.binding.startTheTestLayout.earphoneTestingLeftBg.setImageResource(R.drawable.bg_earphone_left_leisure);
    }

    if (isRightConnected) {
      activity.binding.startTheTestLayout.earphoneTestingRightBg.setImageDrawable(activity.rightEarActiveBg);
    } else {
      activity.binding.startTheTestLayout.earphoneTestingRightBg.setImageResource(R.drawable.bg_earphone_right_leisure);
    }

    activity.leftEarIcon.setImageBitmap(activity.leftEarBitmap);
    activity.rightEarIcon.setImageBitmap(activity.rightEarBitmap);
    activity.leftEarImage.setImageBitmap(activity.leftEarBitmap);
    activity.rightEarImage.setImageBitmap(activity.rightEarBitmap);
    // Single-ear views mirror the left or right side, bitmap and background, according to
    // singleEarIsLeft.
    if (activity.earbudState.singleEarIsLeft) {
      activity.binding.startTheTestLayout.ivTestingSingle.setImageBitmap(activity.leftEarBitmap);
      activity.singleEarIcon.setImageBitmap(activity.leftEarBitmap);
      activity.singleEarImage.setImageBitmap(activity.leftEarBitmap);
      if (isLeftConnected) {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageDrawable(activity.leftEarActiveBg);
      } else {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageResource(R.drawable.bg_earphone_left_leisure);
      }
    } else {
      activity.binding.startTheTestLayout.ivTestingSingle.setImageBitmap(activity.rightEarBitmap);
      activity.singleEarIcon.setImageBitmap(activity.rightEarBitmap);
      activity.singleEarImage.setImageBitmap(activity.rightEarBitmap);
      if (isRightConnected) {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageDrawable(activity.rightEarActiveBg);
      } else {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageResource(R.drawable.bg_earphone_right_leisure);
      }
    }
  }
}
