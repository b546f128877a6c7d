/*
 * One ValueAnimator listener shared by several widgets and screens, where kind picks how the
 * target is cast and updated on each frame. Kinds 0 and 1 delegate to
 * MaterialButton.applyAnimatedAlpha. Kinds 2 to 4 set the view's alpha from the animated Float and
 * invalidate it. Kind 5 redraws two gain curves, kind 6 stops a Lottie animation, and kind 7 dims
 * the activity window. Every other kind sets a text colour. The target must be the type its kind
 * casts to, or the update throws ClassCastException.
 */
package app.media.ui;

import android.animation.ValueAnimator;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.vivo.tws.caltavo.view.TwsCaltaVoActivity;
import com.vivo.commonbase.widget.MaterialButton;
import com.vivo.commonbase.widget.MaterialLinearLayout;
import com.vivo.commonbase.widget.MaterialTextView;
import com.vivo.commonbase.widget.ToggleRoundLinearLayout;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;
import com.vivo.tws.settings.temperature.TemDetailActivity;
import com.vivo.ui.base.widget.CustomAnimRoundRectButton;
import toolbar.MessageBuilder;

public final class ViewAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;

    public final KeyEvent.Callback target;

    public ViewAnimatorUpdater(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 differ only in the cast, so the target must be a
                // CustomAnimRoundRectButton or a MaterialButton respectively.
                MaterialButton.applyAnimatedAlpha((CustomAnimRoundRectButton) this.target, animator);
                break;
            case 1:
                MaterialButton.applyAnimatedAlpha((MaterialButton) this.target, animator);
                break;
            case 2:
                MaterialLinearLayout materialLinearLayout = (MaterialLinearLayout) this.target;
                PathInterpolator interpolator = MaterialLinearLayout.INTERPOLATOR;

                // The animated value must be a Float, as from ValueAnimator.ofFloat; an
                // Integer-valued animator would throw at this cast.
                materialLinearLayout.setAlpha(((Float) animator.getAnimatedValue()).floatValue());
                materialLinearLayout.invalidate();
                break;
            case 3:
                MaterialTextView materialTextView = (MaterialTextView) this.target;
                PathInterpolator interpolator2 = MaterialTextView.INTERPOLATOR;

                materialTextView.setAlpha(((Float) animator.getAnimatedValue()).floatValue());
                materialTextView.invalidate();
                break;
            case 4:
                ToggleRoundLinearLayout toggleRoundLinearLayout = (ToggleRoundLinearLayout) this.target;
                PathInterpolator interpolator3 = ToggleRoundLinearLayout.INTERPOLATOR;

                toggleRoundLinearLayout.setAlpha(((Float) animator.getAnimatedValue()).floatValue());
                toggleRoundLinearLayout.invalidate();
                break;
            case 5:
                RenviLiaTestActivity renviLiaTestActivity = (RenviLiaTestActivity) this.target;
                int i = RenviLiaTestActivity.DEFAULT_INDEX;
                renviLiaTestActivity.getClass();
                // The loop reads the second and target arrays at every index of leftGains,
                // so they must be at least as long.
                float fraction = ((Float) animator.getAnimatedValue()).floatValue();
                float[] firstValues = new float[renviLiaTestActivity.leftGains.length];
                float[] secondValues = new float[renviLiaTestActivity.rightGains.length];
                // Move each point from its start value towards its target value
                for (int index = 0; index < renviLiaTestActivity.leftGains.length; index++) {
                    firstValues[index] = MessageBuilder.interpolate(renviLiaTestActivity.leftBuffer[index], renviLiaTestActivity.leftGains[index], fraction, renviLiaTestActivity.leftGains[index]);
                    secondValues[index] = MessageBuilder.interpolate(renviLiaTestActivity.rightBuffer[index], renviLiaTestActivity.rightGains[index], fraction, renviLiaTestActivity.rightGains[index]);
                    // Both curves are set and both charts invalidated inside the loop, so with ten
                    // points setValues runs ten times per frame. Only the last pass carries every
                    // interpolated value; earlier passes still hold zeros for points not yet
                    // reached.
                    renviLiaTestActivity.leftCurve.setValues(firstValues);
                    renviLiaTestActivity.leftChart.invalidateChart();
                    renviLiaTestActivity.rightCurve.setValues(secondValues);
                    renviLiaTestActivity.rightChart.invalidateChart();
                }
                break;
            case 6:
                LottieAnimationView lottieAnimationView = (LottieAnimationView) this.target;
                // Any non-Float value stops the Lottie animation at once. A Float stops it only
                // when it equals exactly 1.0f, so a run that ends below 1 never stops it here.
                if (animator.getAnimatedValue() instanceof Float) {
                    if (((Float) animator.getAnimatedValue()).floatValue() == 1.0f) {
                        lottieAnimationView.cancelAnimation();
                        lottieAnimationView.removeAllUpdateListeners();
                    }
                } else {
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.removeAllUpdateListeners();
                }
                break;
            case 7:
                TwsCaltaVoActivity twsCaltaVoActivity = (TwsCaltaVoActivity) this.target;
                PathInterpolator interpolator4 = TwsCaltaVoActivity.interpolator;
                twsCaltaVoActivity.getClass();
                // currentAlpha keeps the last dim value on the activity. The params object must be
                // passed back through setAttributes for the new dimAmount to reach the window;
                // editing the returned params alone does not update it.
                twsCaltaVoActivity.currentAlpha = (Float) animator.getAnimatedValue();
                WindowManager.LayoutParams layoutParams = twsCaltaVoActivity.getWindow().getAttributes();
                layoutParams.dimAmount = twsCaltaVoActivity.currentAlpha;
                twsCaltaVoActivity.getWindow().setAttributes(layoutParams);
                break;
            default:
                TextView textView = (TextView) this.target;
                int i3 = TemDetailActivity.INDEX_DEFAULT;
                // The default branch expects an Integer value, such as one from
                // ValueAnimator.ofArgb, and writes it as an ARGB text colour.
                textView.setTextColor(((Integer) animator.getAnimatedValue()).intValue());
                break;
        }
    }
}
