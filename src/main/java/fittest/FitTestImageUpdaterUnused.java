package fittest;

import com.vivo.tws.fittest.view.FitTestActivity;

/**
 * Branches of FitTestImageUpdater for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class FitTestImageUpdaterUnused {
  public int mode;
  public FitTestActivity activity;

  // Mode 0 refreshes the test views.
  public final void run() {
    switch (mode) {
      case 0:
        activity.updateTestViews();
        break;
    }
  }
}
