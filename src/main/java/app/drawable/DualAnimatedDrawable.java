/*
 * Draws an indeterminate progress bar as a rounded background that fills the bounds, plus a
 * rounded segment whose two horizontal edges are animated separately. Each setBounds call runs
 * initAnimation, which builds two animators over the horizontal span and plays them together in
 * one AnimatorSet. The AnimationUpdateListener instances write the animated values into animStart
 * and animEnd, and draw reads them. stopAnimation cancels the animators, strips their listeners
 * and sets pendingInit; startAnimation reattaches the listeners before starting or resuming the
 * set.
 */
package app.drawable;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetUtils;

import app.json.CommonUtils;
import app.rename.AnimatorCallbackAdapter;

public final class DualAnimatedDrawable extends Drawable {
    /**
     * Both edges stay at -1 until the first animation update, so a draw before then yields a
     * zero-width segment just left of x = 0.
     */
    public float animStart = -1.0f;
    public float animEnd = -1.0f;
    public final float cornerRadius = com.bumptech.glide.CommonUtilsAliases.r(2);
    public final Paint primaryPaint;
    public final Paint secondaryPaint;
    public ValueAnimator startAnimator;
    public ValueAnimator endAnimator;
    public final AnimatorCallbackAdapter animatorListener;
    public AnimatorSet animatorSet;
    public int boundsLeft;
    public int boundsRight;
    public final RectF progressRect = new RectF();
    public final RectF backgroundRect = new RectF();
    /**
     * While stopped is true, draw paints nothing. pendingInit records that stopAnimation removed
     * the listeners, so startAnimation must restore them.
     */
    public boolean stopped = false;
    public boolean pendingInit = false;
    /**
     * These listeners are kept as fields so the same instances can be re-added after
     * removeAllUpdateListeners.
     */
    public final AnimationUpdateListener startUpdater = new AnimationUpdateListener(this, 0);
    public final AnimationUpdateListener endUpdater = new AnimationUpdateListener(this, 1);

    public DualAnimatedDrawable(Context context) {
        this.animatorListener = new AnimatorCallbackAdapter(15, this);
        WidgetLogUtils.b("f", " init");
        int strokeWidth = com.bumptech.glide.CommonUtilsAliases.r(1);
        Paint paint = new Paint();
        this.primaryPaint = paint;
        paint.setColor(WidgetUtils.F(context, R.color.progress_indeterminate_color));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        Paint paint2 = new Paint();
        this.secondaryPaint = paint2;
        paint2.setColor(WidgetUtils.F(context, R.color.progress_indeterminate_background_color));
        paint2.setStrokeWidth(strokeWidth);
        paint2.setStyle(Paint.Style.FILL);
    }

    public final void initAnimation() {
        WidgetLogUtils.b("f", "initAnimation");
        // Only the horizontal extent is captured, and both animators sweep the same range; for
        // example, bounds with left 0 and right 300 make each animator run from 0 to 300.
        Rect rect = getBounds();
        this.boundsLeft = rect.left;
        this.boundsRight = rect.right;
        if (this.startAnimator == null) {
            this.startAnimator = new ValueAnimator();
            this.startAnimator.setDuration(1000L);
            this.startAnimator.setInterpolator(new PathInterpolator(0.32f, 0.94f, 0.6f, 1.0f));
            this.startAnimator.addUpdateListener(this.startUpdater);
        }
        ValueAnimator valueAnimator = this.startAnimator;
        if (valueAnimator != null) {
            // This runs on every call, so the range tracks the latest bounds even when the
            // animators already exist.
            valueAnimator.setFloatValues(this.boundsLeft, this.boundsRight);
        }
        if (this.endAnimator == null) {
            this.endAnimator = new ValueAnimator();
            this.endAnimator.setDuration(1000L);
            // The end edge waits 200 ms and follows a different curve from the start edge, so the
            // two edges separate. With 1000 ms each, the combined set lasts 1200 ms.
            this.endAnimator.setStartDelay(200L);
            this.endAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.68f, 0.06f));
            this.endAnimator.addUpdateListener(this.endUpdater);
        }
        ValueAnimator valueAnimator2 = this.endAnimator;
        if (valueAnimator2 != null) {
            valueAnimator2.setFloatValues(this.boundsLeft, this.boundsRight);
        }
        // Animators join the set when it is created; after stopAnimation, startAnimation re-adds
        // them while pendingInit is true.
        if (this.animatorSet == null) {
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(this.startAnimator, this.endAnimator);
            this.animatorSet.addListener(this.animatorListener);
        }
    }

    public final void startAnimation() {
        this.stopped = false;
        ValueAnimator valueAnimator = this.startAnimator;
        // Listeners are re-added only after stopAnimation has run, which keeps repeated start
        // calls from registering duplicates.
        if (valueAnimator != null && this.endAnimator != null && this.pendingInit) {
            valueAnimator.addUpdateListener(this.startUpdater);
            this.endAnimator.addUpdateListener(this.endUpdater);
            this.animatorSet.playTogether(this.startAnimator, this.endAnimator);
            this.animatorSet.addListener(this.animatorListener);
            this.pendingInit = false;
        }
        AnimatorSet set = this.animatorSet;
        // A running set is left alone. A paused set resumes, and any other set starts from the
        // beginning.
        if (set != null && !set.isRunning()) {
            if (this.animatorSet.isPaused()) {
                this.animatorSet.resume();
            } else {
                this.animatorSet.start();
            }
        }
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, which matches the partly transparent rounded corners and
        // paint alpha.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha goes to both paints, so the background and the segment fade together.
        this.primaryPaint.setAlpha(alpha);
        this.secondaryPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final void setBounds(Rect rect) {
        super.setBounds(rect);
        // Each bounds change resets the animation range, and the first call also creates the
        // animators and the set.
        initAnimation();
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        initAnimation();
    }

    public final void stopAnimation() {
        WidgetLogUtils.b("f", " stopAnimation");
        this.stopped = true;
        ValueAnimator valueAnimator = this.startAnimator;
        if (valueAnimator != null) {
            if (valueAnimator.isRunning()) {
                this.startAnimator.pause();
                this.startAnimator.cancel();
            }
            // Update listeners are removed even when the animator is not running, so no late
            // update can move an edge until startAnimation re-adds them.
            this.startAnimator.removeAllUpdateListeners();
        }
        ValueAnimator endValueAnimator = this.endAnimator;
        if (endValueAnimator != null) {
            if (endValueAnimator.isRunning()) {
                this.endAnimator.pause();
                this.endAnimator.cancel();
            }
            this.endAnimator.removeAllUpdateListeners();
        }
        AnimatorSet set = this.animatorSet;
        if (set != null) {
            if (set.isRunning()) {
                this.animatorSet.pause();
                this.animatorSet.cancel();
            }
            this.animatorSet.removeAllListeners();
            // pendingInit is set only when a set exists, and startAnimation relies on that set
            // when it reattaches the animators.
            this.pendingInit = true;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.stopped) {
            return;
        }
        Rect rect = getBounds();
        RectF rectF = this.backgroundRect;
        rectF.set(rect);
        canvas.save();
        // For right-to-left locales, the canvas is shifted by the width and flipped, so x maps to
        // width - x and the sweep runs in the opposite direction.
        if (CommonUtils.isRtlLocale()) {
            canvas.translate(getBounds().width(), 0.0f);
            canvas.scale(-1.0f, 1.0f);
        } else {
            canvas.translate(0.0f, 0.0f);
        }
        float radius = this.cornerRadius;
        canvas.drawRoundRect(rectF, radius, radius, this.secondaryPaint);
        float start = this.animStart;
        float end = this.animEnd;
        float height = getBounds().height();
        RectF rectF2 = this.progressRect;
        // Top follows bounds.top, so the segment stays inside the background rect.
        rectF2.set(start, rect.top, end, rect.top + height);
        canvas.drawRoundRect(rectF2, radius, radius, this.primaryPaint);
        // restore pairs with the save above, so the mirroring does not carry over to later drawing
        // on this canvas.
        canvas.restore();
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }
}
