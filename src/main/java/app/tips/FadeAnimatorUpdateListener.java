/*
 * Animator update listener that fades a TipsPopup's content view and its container background by
 * the same animated float. Non-zero types also cancel the animator as soon as the popup stops
 * showing.
 */
package app.tips;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public final class FadeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final int type;
  public final TipsPopup popup;

  public FadeAnimatorUpdateListener(TipsPopup popup, int type) {
    this.type = type;
    this.popup = popup;

  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    switch(type) {
    case 0:
      float alpha = (Float) animation.getAnimatedValue();
      popup.contentView.setAlpha(alpha);
      Drawable background = popup.contentContainer.getBackground();
      // View alpha runs from 0 to 1 and Drawable alpha from 0 to 255. For example, 0.5 becomes 127
      // because the cast truncates 127.5.
      background.setAlpha((int) (alpha * 255));
      background.invalidateSelf();
      break;

    default:
      TipsPopup ctx = popup;
      if(!ctx.isShowing()) {
        animation.cancel();
      } else {
        float alpha1 = (Float) animation.getAnimatedValue();
        ctx.contentView.setAlpha(alpha1);
        Drawable background1 = ctx.contentContainer.getBackground();
        background1.setAlpha((int) (alpha1 * 255));
        background1.invalidateSelf();
      }

    }
  }
}
