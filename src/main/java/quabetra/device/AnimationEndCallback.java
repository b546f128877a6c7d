/*
 * Animation-end callback that restarts the drawable once it finishes, so an AnimatedVectorDrawable
 * registered with it plays in a loop; the kind given at construction selects the branch.
 */
package quabetra.device;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

public final class AnimationEndCallback extends Animatable2.AnimationCallback {
    public final int kind;

    public AnimationEndCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override // android.graphics.drawable.Animatable2.AnimationCallback
    public final void onAnimationEnd(Drawable drawable) {
        // Kinds 0 and 1 restart the drawable only when it is an AnimatedVectorDrawable and
        // otherwise do nothing. Any other kind casts without checking, so the drawable must be an
        // AnimatedVectorDrawable.
        switch (this.kind) {
            case 0:
                super.onAnimationEnd(drawable);
                if (drawable instanceof AnimatedVectorDrawable) {
                    ((AnimatedVectorDrawable) drawable).start();
                    break;
                }
                break;
            case 1:
                super.onAnimationEnd(drawable);
                if (drawable instanceof AnimatedVectorDrawable) {
                    ((AnimatedVectorDrawable) drawable).start();
                    break;
                }
                break;
            default:
                super.onAnimationEnd(drawable);
                ((AnimatedVectorDrawable) drawable).start();
                break;
        }
    }
}
