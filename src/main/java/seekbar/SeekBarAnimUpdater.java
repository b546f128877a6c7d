/*
 * Redraws the owner's color effect on every animator frame by calling updateEffectDrawing.
 */
package seekbar;

import android.animation.ValueAnimator;

public final class SeekBarAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
  public final int              animType;
  public final SeekbarColorEffect owner;

  public SeekBarAnimUpdater(SeekbarColorEffect owner, int animType) {
    this.animType = animType;
    this.owner = owner;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // Both branches make the same call, so animType does not change behaviour.
    switch (animType) {
      case 0:
        owner.updateEffectDrawing();
        break;
      default:
        owner.updateEffectDrawing();
        break;
    }
  }
}
