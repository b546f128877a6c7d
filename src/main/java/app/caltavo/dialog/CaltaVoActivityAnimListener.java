/*
 * Listens to an activity animation and, when it starts, fades the activity's hide animator alpha
 * down to 0; when it ends, posts a SwitchRunnable to the activity's UI thread. It reads and
 * cancels the activity's show animator, so both animators are state shared with the activity, and
 * hideAnimator must be non-null by the time the animation starts.
 */
package app.caltavo.dialog;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Animation;

import com.android.vivo.tws.caltavo.view.TwsCaltaVoActivity;

import app.menu.SwitchRunnable;
import logutil.TwsLogUtils;

public final class CaltaVoActivityAnimListener implements Animation.AnimationListener {
    public final TwsCaltaVoActivity activity;

    public CaltaVoActivityAnimListener(TwsCaltaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        ValueAnimator valueAnimator = activity.hideAnimator;
        ValueAnimator valueAnimator2 = activity.showAnimator;
        // Default start alpha, used when the show animator is null or not running.
        float f10 = 0.3f;
        // continue the fade-out from wherever a running show animation currently is
        if (valueAnimator2 != null && valueAnimator2.isRunning()) {
            f10 = ((Float) valueAnimator2.getAnimatedValue("alpha")).floatValue();
            valueAnimator2.cancel();
        }
        valueAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{f10, 0.0f})});
        valueAnimator.start();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        TwsLogUtils.logInfo("TwsCaltaVoActivity", "onAnimationEnd finish");
        activity.runOnUiThread(new SwitchRunnable(17, this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
