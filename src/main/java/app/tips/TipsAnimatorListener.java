/*
 * Animator listener bound to one TipsPopup. Start shows the tips layout and sets any content view
 * to zero alpha. End and cancel both clear the popup's attaching flag and its stored animator.
 */
package app.tips;

import android.animation.Animator;
import android.view.View;

public final class TipsAnimatorListener implements Animator.AnimatorListener {
  public final TipsPopup popup;

  public TipsAnimatorListener(TipsPopup popup) {
    this.popup = popup;

  }

  @Override
  public final void onAnimationStart(Animator animation) {
    popup.tipsLayout.setVisibility(View.VISIBLE);
    if(popup.contentView != null) {
      popup.contentView.setAlpha(0);
    }
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    popup.attaching = false;
    popup.animator = null;
    // Only anchorId 1 moves accessibility focus to tipsRoot and labels it with the title text.
    // This happens only when tipsRoot, the content holder and the title are all non-null.
    if(popup.anchorId == 1) {
      if(popup.tipsRoot != null && popup.contentHolder != null && popup.contentHolder.title != null) {
        popup.tipsRoot.requestAccessibilityFocus();
        popup.tipsRoot.setFocusable(true);
        popup.tipsRoot.setContentDescription(popup.contentHolder.title.getText());
      }
    }
    popup.announceForAccessibility();
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    popup.attaching = false;
    popup.animator = null;
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {
  }
}
