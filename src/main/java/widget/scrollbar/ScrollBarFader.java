/*
 * Runnable that starts the scroll bar's fade-out: scheduleHide posts it with a delay, and when run
 * at or after fadeStartTime it sets up the interpolator from opaque to clear over the platform
 * fade duration and sets state 2. ScrollBarController.drawScrollBar then reads the interpolated
 * alpha every frame and sets state back to 0 once the fade ends.
 */
package widget.scrollbar;

import android.graphics.Interpolator;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public final class ScrollBarFader implements Runnable {
    public static final float[] ALPHA_OPAQUE = {255.0f};
    public static final float[] ALPHA_CLEAR = {0.0f};
    public float[] alphaValues;
    public long fadeStartTime;
    /**
     * One value (alpha) across two keyframes: start and end of the fade.
     */
    public final Interpolator interpolator = new Interpolator(1, 2);
    /**
     * 0 hidden, 1 shown and waiting, 2 fading; the controller sets 0 and 1.
     */
    public int state = 0;
    public final int thumbWidth;
    public final int fadeDelay;
    public final int fadeDuration;
    public final View view;

    public ScrollBarFader(View view) {
        this.thumbWidth = (int) (view.getContext().getResources().getDisplayMetrics().density * 4.0f);
        this.fadeDelay = ViewConfiguration.getScrollDefaultDelay();
        this.fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // A run that comes earlier than fadeStartTime does nothing and leaves the bar visible.
        if (now >= this.fadeStartTime) {
            int fadeTime = (int) now;
            this.interpolator.setKeyFrame(0, fadeTime, ALPHA_OPAQUE);
            this.interpolator.setKeyFrame(1, fadeTime + this.fadeDuration, ALPHA_CLEAR);
            this.state = 2;
            this.view.invalidate();
        }
    }
}
