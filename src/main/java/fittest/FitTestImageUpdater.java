package fittest;

import com.vivo.tws.fittest.view.FitTestActivity;

/**
 * Applies fit test images to the activity's earbud views for the mode given at construction.
 */
public final class FitTestImageUpdater implements Runnable {

  public final int mode;

  public final FitTestActivity activity;
  
  public FitTestImageUpdater(FitTestActivity activity,  int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  // Mode 0 refreshes the test views; any other mode shows the error images.
  @Override
  public final void run() {
    switch (mode) {
      case 0:
        activity.updateTestViews();
        break;
      default:
        // Error images go to both the testing layout views and the icon and image views, so every
        // earbud view shows the same state.
        activity.binding.startTheTestLayout.ivTestingLeft.setImageResource(R.drawable.bg_earphone_left_top_error);
        activity.binding.startTheTestLayout.ivTestingRight.setImageResource(R.drawable.bg_earphone_right_top_error);
        activity.leftEarIcon.setImageResource(R.drawable.bg_earphone_left_top_error);
        activity.rightEarIcon.setImageResource(R.drawable.bg_earphone_right_top_error);
        activity.leftEarImage.setImageResource(R.drawable.bg_earphone_left_top_error);
        activity.rightEarImage.setImageResource(R.drawable.bg_earphone_right_top_error);
        // Single-ear views take the left or right error image according to singleEarIsLeft.
        boolean popup = activity.earbudState.singleEarIsLeft;

        if (popup) {
          activity.binding.startTheTestLayout.ivTestingSingle.setImageResource(R.drawable.bg_earphone_left_top_error);
          activity.singleEarIcon.setImageResource(R.drawable.bg_earphone_left_top_error);
          activity.singleEarImage.setImageResource(R.drawable.bg_earphone_left_top_error);
        } else {
          activity.binding.startTheTestLayout.ivTestingSingle.setImageResource(R.drawable.bg_earphone_right_top_error);
          activity.singleEarIcon.setImageResource(R.drawable.bg_earphone_right_top_error);
          activity.singleEarImage.setImageResource(R.drawable.bg_earphone_right_top_error);
        }
        break;
    }
  }
}
