/*
 * Runnable that turns on the scroll bar of the VFastScrollView it holds. Both branches make the
 * same setScrollBarShow(true) call, so type does not change the result.
 */
package app.tips;

import com.torviria.widget.scrollbar.VFastScrollView;

public final class ScrollBarShowRunnable implements Runnable {
  public final int type;
  public final VFastScrollView scrollView;

  public ScrollBarShowRunnable(VFastScrollView scrollView, int type) {
    this.type = type;
    this.scrollView = scrollView;

  }

  @Override
  public final void run() {
    switch(type) {
    case 0:
      scrollView.setScrollBarShow(true);
      break;

    default:
      scrollView.setScrollBarShow(true);
      break;

    }
  }
}
