/*
 * Chains a text swap onto an animation. Mode 0, from the three-argument constructor, waits for the
 * animation it listens to to end. It then hides the label and starts a 500 ms alpha animation from
 * 0 to 1, listened to by a mode 1 instance. Mode 1 sets the new text and shows the label when that
 * fade-in starts, so the text changes while the label is fully transparent. Cancel and repeat do
 * nothing.
 */
package app.evnonix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

public final class FadeInAnimatorListener implements Animator.AnimatorListener {
    public final int action;
    public final TextView label;
    public final String text;

    /**
     * The activity argument is not stored.
     */
    public FadeInAnimatorListener(RalleLixActivity activity, TextView label, String text) {
        this.action = 0;
        this.label = label;
        this.text = text;
    }

    public FadeInAnimatorListener(TextView label, String text) {
        this.action = 1;
        this.label = label;
        this.text = text;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        int action = this.action;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.action) {
            case 0:
                TextView textView = this.label;
                // 8 is View.GONE. The label stays hidden until the mode 1 listener sets it to
                // VISIBLE (0) when the fade-in starts.
                textView.setVisibility(8);
                int state = RalleLixActivity.STATE_IDLE;
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
                PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
                alphaAnimator.setDuration(500).setInterpolator(pathInterpolator);
                alphaAnimator.addListener(new FadeInAnimatorListener(textView, this.text));
                alphaAnimator.start();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        int action = this.action;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.action) {
            case 0:
                return;
            default:
                TextView textView = this.label;
                textView.setText(this.text);
                textView.setVisibility(0);
                return;
        }
    }
}
