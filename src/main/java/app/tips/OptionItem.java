package app.tips;

/**
 * The update task of a TipsPopup: when run it lays the showing popup out again, so a tip whose
 * content changed keeps its size and place. A popup that is not showing is left alone.
 */
public final class OptionItem implements Runnable {
  public final int type;
  public final TipsPopup popup;

  public OptionItem(TipsPopup popup, int type) {
    this.type = type;
    this.popup = popup;
  }

  @Override
  public final void run() {
    if (popup.isShowing()) {
      popup.update();
    }
  }
}
