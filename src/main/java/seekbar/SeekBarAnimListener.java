/*
 * Keeps the owner's ambient track effect in step with an animator. Mode 0 reacts to the animation
 * start and mode 1 to its end. Each posts an AmbientLightAction carrying the owner's trackEffectId
 * to the drawable, when one is present, and sets the owner's running flag.
 */
package seekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ambientlight.AmbientLightAction;
import app.ambientlight.AmbientLightDrawable;

public final class SeekBarAnimListener extends AnimatorListenerAdapter {
  public final SeekbarColorEffect owner;
  public final int                mode;

  public SeekBarAnimListener(SeekbarColorEffect owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Only mode 1 acts on end: it posts an action with final argument 0 and clears the running
    // flag, while other modes just call super.
    switch (mode) {
      case 1:
        super.onAnimationEnd(animator);
        int actionId = owner.trackEffectId;
        AmbientLightDrawable ambientLightDrawable = owner.trackAmbientEffect;
        if (ambientLightDrawable != null) {
          AmbientLightAction ambientLightAction = new AmbientLightAction(ambientLightDrawable, actionId, 0);
          ambientLightDrawable.runOnEffect(ambientLightAction);
        }
        SeekbarColorEffect.setTrackEffectRunning(owner, false);
        break;
      default:
        super.onAnimationEnd(animator);
        break;
    }
  }

  @Override
  public final void onAnimationStart(Animator animator) {
    // Mode 0 posts an action with final argument 1 and marks the effect running. Any other mode
    // clears the flag on start, so with mode 1 the flag reads false for the whole animation.
    switch (mode) {
      case 0:
        super.onAnimationStart(animator);
        int actionId = owner.trackEffectId;
        AmbientLightDrawable ambientLightDrawable = owner.trackAmbientEffect;
        if (ambientLightDrawable != null) {
          AmbientLightAction ambientLightAction = new AmbientLightAction(ambientLightDrawable, actionId, 1);
          ambientLightDrawable.runOnEffect(ambientLightAction);
        }
        SeekbarColorEffect.setTrackEffectRunning(owner, true);
        break;
      default:
        super.onAnimationStart(animator);
        SeekbarColorEffect.setTrackEffectRunning(owner, false);
        break;
    }
  }
}
