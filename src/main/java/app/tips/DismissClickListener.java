/*
 * Click listener that dismisses the TipsPopup it was built with, whichever view was clicked.
 */
package app.tips;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
  public final TipsPopup popup;

  public DismissClickListener(TipsPopup popup) {
    this.popup = popup;
  }

  @Override
  public void onClick(View v) {
    popup.dismiss();
  }
}
