/*
 * Pushes the fit test activity's current left and right bitmaps into the start, testing and result
 * image views. It picks each earbud's background from a connection flag fixed when the runnable is
 * built, so a run reflects the state at construction, not at execution. The single-ear views
 * follow whichever side the repository marks as worn.
 */
package fittest;

import com.vivo.tws.fittest.view.FitTestActivity;

public final class FitTestBitmapUpdater implements Runnable {
  public final boolean leftEarbudConnected;
  public final boolean rightEarbudConnected;

  public final FitTestActivity activity;

  public FitTestBitmapUpdater(FitTestActivity activity, boolean leftEarbudConnected, boolean rightEarbudConnected) {
    this.activity = activity;
    this.leftEarbudConnected = leftEarbudConnected;
    this.rightEarbudConnected = rightEarbudConnected;
  }

  @Override
  public void run() {
    boolean isLeftConnected = this.leftEarbudConnected;
    boolean isRightConnected = this.rightEarbudConnected;
    activity.binding.startTheTestLayout.ivTestingLeft.setImageBitmap(activity.leftBitmap);
    activity.binding.startTheTestLayout.ivTestingRight.setImageBitmap(activity.rightBitmap);
    // A connected earbud gets the activity's drawable, and a disconnected one falls back to the
    // leisure background resource.
    if (isLeftConnected) {
      activity.binding.startTheTestLayout.earphoneTestingLeftBg.setImageDrawable(activity.getLeftDrawable());
    } else {
      activity.binding.startTheTestLayout.earphoneTestingLeftBg.setImageResource(R.drawable.bg_earphone_left_leisure);
    }

    if (isRightConnected) {
      activity.binding.startTheTestLayout.earphoneTestingRightBg.setImageDrawable(activity.getRightDrawable());
    } else {
      activity.binding.startTheTestLayout.earphoneTestingRightBg.setImageResource(R.drawable.bg_earphone_right_leisure);
    }

    // The same bitmaps go to the testing and result views reached through getters, so all three
    // screens show one picture per side.
    activity.getTestingLeftIv().setImageBitmap(activity.leftBitmap);
    activity.getTestingRightIv().setImageBitmap(activity.rightBitmap);
    activity.getResultLeftIv().setImageBitmap(activity.leftBitmap);
    activity.getResultRightIv().setImageBitmap(activity.rightBitmap);
    // Single-ear views mirror the left or right side, bitmap and background, according to the
    // worn side (repository.wearLeft).
    if (activity.repository.wearLeft) {
      activity.binding.startTheTestLayout.ivTestingSingle.setImageBitmap(activity.leftBitmap);
      activity.getTestingSingleIv().setImageBitmap(activity.leftBitmap);
      activity.getResultSingleIv().setImageBitmap(activity.leftBitmap);
      // The single-ear background tracks only the worn side's connection flag; the other side's
      // flag is ignored here.
      if (isLeftConnected) {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageDrawable(activity.getLeftDrawable());
      } else {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageResource(R.drawable.bg_earphone_left_leisure);
      }
    } else {
      activity.binding.startTheTestLayout.ivTestingSingle.setImageBitmap(activity.rightBitmap);
      activity.getTestingSingleIv().setImageBitmap(activity.rightBitmap);
      activity.getResultSingleIv().setImageBitmap(activity.rightBitmap);
      if (isRightConnected) {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageDrawable(activity.getRightDrawable());
      } else {
        activity.binding.startTheTestLayout.earphoneTestingSingleEarBg.setImageResource(R.drawable.bg_earphone_right_leisure);
      }
    }
  }
}
