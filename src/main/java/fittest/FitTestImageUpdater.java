/*
 * Replaces the images on the fit test activity's start, testing and result screens with left and
 * right top error images. The single-ear image is chosen by the repository's worn side.
 */
package fittest;

import com.vivo.tws.fittest.view.FitTestActivity;

public final class FitTestImageUpdater implements Runnable {

  /**
   * Stored at construction and read by run only as the switch selector.
   */
  public final int mode;

  public final FitTestActivity activity;
  
  public FitTestImageUpdater(FitTestActivity activity,  int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  // Any mode shows the error images (mode 0 is in FitTestImageUpdaterUnused).
  @Override
  public final void run() {
    switch (mode) {
      default:
        // The start-layout views and the getter-provided testing and result views get the same
        // resource per side, so the three screens stay consistent.
        activity.binding.startTheTestLayout.ivTestingLeft.setImageResource(R.drawable.bg_earphone_left_top_error);
        activity.binding.startTheTestLayout.ivTestingRight.setImageResource(R.drawable.bg_earphone_right_top_error);
        activity.getTestingLeftIv().setImageResource(R.drawable.bg_earphone_left_top_error);
        activity.getTestingRightIv().setImageResource(R.drawable.bg_earphone_right_top_error);
        activity.getResultLeftIv().setImageResource(R.drawable.bg_earphone_left_top_error);
        activity.getResultRightIv().setImageResource(R.drawable.bg_earphone_right_top_error);
        // Single-ear views take the left or right error image according to the worn side.
        boolean popup = activity.repository.wearLeft;

        if (popup) {
          activity.binding.startTheTestLayout.ivTestingSingle.setImageResource(R.drawable.bg_earphone_left_top_error);
          activity.getTestingSingleIv().setImageResource(R.drawable.bg_earphone_left_top_error);
          activity.getResultSingleIv().setImageResource(R.drawable.bg_earphone_left_top_error);
        } else {
          activity.binding.startTheTestLayout.ivTestingSingle.setImageResource(R.drawable.bg_earphone_right_top_error);
          activity.getTestingSingleIv().setImageResource(R.drawable.bg_earphone_right_top_error);
          activity.getResultSingleIv().setImageResource(R.drawable.bg_earphone_right_top_error);
        }
        break;
    }
  }
}
