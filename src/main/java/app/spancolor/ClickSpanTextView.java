/*
 * A TextView whose clickable spans fade while pressed. On touch down it finds the ClickableSpan
 * under the finger and animates that span's color toward 0.3 of its alpha, and on up or cancel it
 * animates the color back. Two reusable ValueAnimators drive SpanColorAnimatorListener, which
 * repaints the range each frame from the shared spanColor field. spanColor is filled through
 * SystemColorCallback. setSpanColor paints every ClickableSpan range in that color and installs
 * LinkMovementMethod. A touch that leaves the view's bounds is turned into a single cancel.
 */
package app.spancolor;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.SystemStyleConfig;

public final class ClickSpanTextView extends TextView {
    /**
     * Fade durations in milliseconds: 200 for the press fade and 250 for the release fade.
     */
    private static final int DURATION_DOWN = 200;
    private static final int DURATION_UP = 250;
    /**
     * These factors multiply the color's own alpha rather than replacing it, so a color at alpha
     * 128 drops to 38 when pressed.
     */
    private static final float PRESS_ALPHA = 0.3f;
    private static final float RELEASE_ALPHA = 1.0f;

    /**
     * Copied into spanColor by SystemColorCallback.setViewDefaultColor. Changing this field does
     * not repaint anything by itself.
     */
    public int defaultColor;
    /**
     * When false, getSystemColor passes false to SystemStyleConfig.k, whatever the static flag
     * holds.
     */
    public boolean followSystemColor;
    /**
     * Created on the first press or release and reused afterwards. Each one animates a float
     * property named alpha.
     */
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    /**
     * Spans found under the last DOWN; only the first one is animated.
     */
    public ClickableSpan[] clickableSpans;

    /**
     * Both fades use the same curve, but each has its own interpolator instance.
     */
    public final PathInterpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public final PathInterpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    /**
     * Base color that every animation frame and setSpanColor read. SystemColorCallback writes it
     * directly.
     */
    public int spanColor;

    /**
     * Becomes true once a synthetic cancel has been sent for a touch that left the view, which
     * stops the cancel from repeating.
     */
    public boolean touchCancelled;

    public ClickSpanTextView(Context context) {
        super(context, null, 0);
        this.followSystemColor = true;
        this.touchCancelled = false;

        setFocusable(false);
        setHighlightColor(Color.TRANSPARENT);

        // The style color becomes both the fallback and the starting span color.
        int defColor = SystemStyleConfig.d(getContext());
        this.defaultColor = defColor;
        this.spanColor = defColor;
        setSpanColor(defColor);
    }

    /**
     * Scales only the alpha byte and keeps the RGB. The cast truncates, so 0xFF112233 with 0.3
     * gives alpha 76 and the result 0x4C112233.
     */
    public static int withAlpha(int color, float alpha) {
        int a = (int) (Color.alpha(color) * alpha);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Returns spanColor as it stands once SystemStyleConfig.k returns, after SystemColorCallback
     * may have written it.
     */
    private int getSystemColor() {
        // The second argument is true only when the static flag and followSystemColor are both
        // true.
        SystemStyleConfig.k(
                getContext(),
                SystemStyleConfig.k && this.followSystemColor,
                new SystemColorCallback(this),
                0
        );
        return this.spanColor;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();
        float x = event.getX();
        float y = event.getY();

        // The bounds are exclusive, so a touch at x 0 or at x equal to the width counts as
        // outside.
        if (x > 0.0f && x < w && y > 0.0f && y < h) {
            touchCancelled = false;
            return super.dispatchTouchEvent(event);
        }

        // The first outside event is replaced by a copy marked ACTION_CANCEL, so the press is
        // dropped and the span fades back. Later outside events are not dispatched and return
        // false until the finger comes back inside.
        if (!touchCancelled) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            // Only the copy from MotionEvent.obtain is recycled; the original event is left
            // untouched.
            cancel.recycle();
            touchCancelled = true;
        }
        return false;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Update listeners are removed before cancel so that no further frame writes into the
        // text. The fields are nulled so the next touch builds fresh animators.
        if (fadeInAnimator != null) {
            fadeInAnimator.removeAllUpdateListeners();
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllUpdateListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        clickableSpans = null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // super runs first so the movement method still receives every event. The value returned
        // here reflects only span hits.
        super.onTouchEvent(event);
        int action = event.getAction();

        CharSequence text = getText();
        // SpannedString and plain text are not Spannable, so they get no press animation.
        if (!(text instanceof Spannable)) return false;
        Spannable spannable = (Spannable) text;

        // 按下：命中检测
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll.
            int relX = x - getTotalPaddingLeft() + getScrollX();
            int relY = y - getTotalPaddingTop() + getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(relY);
            int offset = layout.getOffsetForHorizontal(line, relX);

            // A hit needs an offset before the text end, or a different offset when stepping one
            // text size to the left. Example: with 10 characters, a touch far right of the last
            // line yields 10 both times and is rejected.
            if (offset < getText().length() ||
                    offset != layout.getOffsetForHorizontal(line, relX - getTextSize())) {
                // Kept until the next DOWN or a CANCEL, so UP and CANCEL animate the span that
                // was hit on DOWN.
                clickableSpans = spannable.getSpans(offset, offset, ClickableSpan.class);
            } else {
                return false;
            }
        }

        // 动作分发
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {

            if (clickableSpans != null && clickableSpans.length > 0) {
                ClickableSpan span = clickableSpans[0];
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);

                // A negative bound means the span is no longer attached to the current text, for
                // example when the text was replaced between DOWN and UP.
                if (start < 0 || end < 0 || end < start) {
                    return false;
                }

                if (action == MotionEvent.ACTION_DOWN) {
                    // 按下：从 RELEASE(1.0) -> PRESS(0.3)
                    new ForegroundColorSpan(withAlpha(spanColor, PRESS_ALPHA));

                    // The first press creates the animator with listener mode 0. Later presses
                    // swap in a mode 1 listener, because each listener's start and end are fixed
                    // when it is created.
                    if (fadeInAnimator == null) {
                        fadeInAnimator = new ValueAnimator();
                        fadeInAnimator.setDuration(DURATION_DOWN);
                        fadeInAnimator.setInterpolator(pressInterpolator);
                        fadeInAnimator.removeAllUpdateListeners();
                        fadeInAnimator.addUpdateListener(
                                new SpanColorAnimatorListener(this, spannable, start, end, 0)
                        );
                    } else {
                        fadeInAnimator.removeAllUpdateListeners();
                        fadeInAnimator.addUpdateListener(
                                new SpanColorAnimatorListener(this, spannable, start, end, 1)
                        );
                    }

                    // Starting from the release fade's current value avoids a jump. If that fade
                    // stands at 0.6 when DOWN arrives, the press fade runs from 0.6 to 0.3 over
                    // 200 ms instead of jumping back to 1.0.
                    float curAlpha = RELEASE_ALPHA;
                    if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                        curAlpha = (float) fadeOutAnimator.getAnimatedValue("alpha");
                        fadeOutAnimator.cancel();
                    }

                    PropertyValuesHolder holderIn = PropertyValuesHolder.ofFloat("alpha", curAlpha, PRESS_ALPHA);
                    fadeInAnimator.setValues(holderIn);
                    fadeInAnimator.start();

                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // 抬起/取消：从 PRESS(0.3) -> RELEASE(1.0)
                    new ForegroundColorSpan(spanColor);

                    // Mirrors the press path, using listener modes 2 and 3.
                    if (fadeOutAnimator == null) {
                        fadeOutAnimator = new ValueAnimator();
                        fadeOutAnimator.setDuration(DURATION_UP);
                        fadeOutAnimator.setInterpolator(releaseInterpolator);
                        fadeOutAnimator.removeAllUpdateListeners();
                        fadeOutAnimator.addUpdateListener(
                                new SpanColorAnimatorListener(this, spannable, start, end, 2)
                        );
                    } else {
                        fadeOutAnimator.removeAllUpdateListeners();
                        fadeOutAnimator.addUpdateListener(
                                new SpanColorAnimatorListener(this, spannable, start, end, 3)
                        );
                    }

                    // A release arriving while the press fade is at 0.5 runs from 0.5 to 1.0; a
                    // finished press fade starts from 0.3.
                    float curAlpha = PRESS_ALPHA;
                    if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
                        curAlpha = (float) fadeInAnimator.getAnimatedValue("alpha");
                        fadeInAnimator.cancel();
                    }

                    PropertyValuesHolder holderOut = PropertyValuesHolder.ofFloat("alpha", curAlpha, RELEASE_ALPHA);
                    fadeOutAnimator.setValues(holderOut);
                    fadeOutAnimator.start();
                    // Clearing on CANCEL makes this event return false, while UP still returns
                    // true.
                    if (action == MotionEvent.ACTION_CANCEL) {
                        clickableSpans = null;
                    }
                }
            }

            // DOWN on a span returns true and so claims the gesture; a miss or a CANCEL returns
            // false.
            return (clickableSpans == null || clickableSpans.length == 0) ? false : true;
        }

        // MOVE and other actions return false, even while a span is pressed.
        return false;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility change fetches the current system color and repaints the spans with it.
        setSpanColor(getSystemColor());
    }

    /**
     * Only stores the value; it takes effect when SystemColorCallback falls back to it and
     * setSpanColor runs afterwards.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Takes effect at the next visibility change, through getSystemColor.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    public void setSpanColor(int color) {
        CharSequence text = getText();
        // Any other text, including a plain String, leaves both the movement method and spanColor
        // unchanged.
        if (text instanceof SpannedString || text instanceof SpannableString) {
            // LinkMovementMethod sends taps on ClickableSpan ranges to their onClick.
            setMovementMethod(LinkMovementMethod.getInstance());

            this.spanColor = color;
            //noinspection unused
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.spanColor);

            // SpannedString cannot be changed, so it gets the movement method but keeps its
            // colors.
            if (getText() instanceof SpannableString) {
                SpannableString str = (SpannableString) getText();
                int len = str.length();
                ClickableSpan[] spans = str.getSpans(0, len, ClickableSpan.class);
                for (ClickableSpan span : spans) {
                    // Gives each ClickableSpan range a ForegroundColorSpan of spanColor that
                    // covers exactly the same start and end.
                    str.setSpan(
                            new ForegroundColorSpan(this.spanColor),
                            str.getSpanStart(span),
                            str.getSpanEnd(span),
                            18
                    );
                }
            }
        }
    }
}
