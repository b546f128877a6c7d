/*
 * TextView that colors the ranges of its ClickableSpans with spanColor and fades that color's
 * alpha while a span is pressed. onTouchEvent maps an ACTION_DOWN to the span under the finger and
 * keeps it in touchedSpans, so the following UP or CANCEL animates that same span back. The press
 * and release animators are created lazily, reused, and each starts from wherever the other
 * stopped. On configuration and visibility changes, the span color is requested again through
 * SystemColorUtils and reapplied.
 */
package com.vivo.commonbase.widget;

import app.media.ui.ClickableSpanView;
import app.media.ui.SpanColorAnimator;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.SystemColorUtils;

public class ClickableSpanTextView extends TextView {
    public final PathInterpolator pressInterpolator;
    public final PathInterpolator releaseInterpolator;
    /**
     * spanColor is the color applied to clickable ranges; both fields start from the system
     * default color.
     */
    public int spanColor,defaultColor;

    /**
     * Spans found at the last ACTION_DOWN; null when that touch landed past the end of the text.
     */
    public ClickableSpan[] touchedSpans;
    public final boolean useSystemColor;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;

    public ClickableSpanTextView(Context context, AttributeSet attr) {
        super(context, attr, 0);
        pressInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
        releaseInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
        useSystemColor = true;
        // LinkMovementMethod routes taps to ClickableSpans, and the transparent highlight keeps
        // the pressed range from getting a selection background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        defaultColor = SystemColorUtils.getDefaultColor(this.getContext());
        spanColor = defaultColor;
        setSpanColor(spanColor);
        setMovementMethod(LinkMovementMethod.getInstance());
        setAutoLinkMask(Linkify.ALL);
    }

    // Scales the alpha channel of the color by the given factor
    public static int withAlpha(int baseColor, float alpha) {
        // Only the alpha byte changes: 0xFF3366CC with 0.3 gives 255 * 0.3 = 76.5, truncated to 76
        // (0x4C), so the result is 0x4C3366CC.
        int i2 = (int) (Color.alpha(baseColor) * alpha);
        return (baseColor & 0xFFFFFF) | (i2 << 24);
    }

    private int getsystemcolor() {
        // System colors are requested only if both SystemColorUtils.systemColorEnabled and
        // useSystemColor are true; the method returns spanColor as it stands at the time of the
        // call.
        SystemColorUtils.requestSystemColor(getContext(), SystemColorUtils.systemColorEnabled && useSystemColor, new ClickableSpanView(this), 0);
        return spanColor;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setSpanColor(getsystemcolor());
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // super runs first so LinkMovementMethod still handles the click; its result is returned
        // for non-Spannable text, for a DOWN past the text, and for actions other than DOWN, UP
        // and CANCEL.
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        if (!(getText() instanceof Spannable)) {
            return onTouchEvent;
        }
        Spannable spannable = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, then finds the line and the character offset on it.
            int totalPaddingLeft = x - getTotalPaddingLeft();
            int totalPaddingTop = y - getTotalPaddingTop();
            int scrollX = totalPaddingLeft + getScrollX();
            int scrollY = totalPaddingTop + getScrollY();
            Layout layout = getLayout();
            int lineForVertical = layout.getLineForVertical(scrollY);
            float touchX = (float) scrollX;
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, touchX);
            // A touch past the end of the text hits no span
            if (offsetForHorizontal >= getText().length() && offsetForHorizontal == layout.getOffsetForHorizontal(lineForVertical, touchX - getTextSize())) {
                this.touchedSpans = null;
                return onTouchEvent;
            }
            this.touchedSpans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            LogUtils2.log("ClickableSpanTextView", "OffsetForHorizontal off=" + offsetForHorizontal);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            ClickableSpan[] clickableSpanArr = this.touchedSpans;
            if (clickableSpanArr != null && clickableSpanArr.length > 0) {
                // Only the first span at the offset is animated.
                ClickableSpan span = this.touchedSpans[0];
                int spanStart = spannable.getSpanStart(span);
                int spanEnd = spannable.getSpanEnd(span);
                ForegroundColorSpan foregroundColorSpan;
                if (action == MotionEvent.ACTION_DOWN) {
                    foregroundColorSpan = new ForegroundColorSpan(withAlpha(spanColor, 0.3f));
                    // The first press builds the 200 ms animator; later presses reuse it but swap
                    // in a listener for the new span's bounds.
                    if (pressAnimator == null) {
                        pressAnimator = new ValueAnimator();
                        pressAnimator.setDuration(200);
                        pressAnimator.setInterpolator(pressInterpolator);
                        pressAnimator.removeAllUpdateListeners();
                        pressAnimator.addUpdateListener(new SpanColorAnimator(this, spannable, spanStart, spanEnd, 0));
                    } else {
                        pressAnimator.removeAllUpdateListeners();
                        pressAnimator.addUpdateListener(new SpanColorAnimator(this, spannable, spanStart, spanEnd, 1));
                    }
                    float startAlpha = 1.0f;
                    // Starts from the release animation's current alpha if it is still running, so
                    // the fade reverses without a jump; otherwise it goes from full alpha down to
                    // 0.3.
                    if (releaseAnimator != null && releaseAnimator.isRunning()) {
                        startAlpha = (Float) releaseAnimator.getAnimatedValue("alpha");
                        releaseAnimator.cancel();
                    }
                    pressAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", startAlpha, 0.3f));
                    pressAnimator.start();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    foregroundColorSpan = new ForegroundColorSpan(spanColor);
                    if (releaseAnimator == null) {
                        releaseAnimator = new ValueAnimator();
                        releaseAnimator.setDuration(250);
                        releaseAnimator.setInterpolator(releaseInterpolator);
                        releaseAnimator.removeAllUpdateListeners();
                        releaseAnimator.addUpdateListener(new SpanColorAnimator(this, spannable, spanStart, spanEnd, 2));
                    } else {
                        releaseAnimator.removeAllUpdateListeners();
                        releaseAnimator.addUpdateListener(new SpanColorAnimator(this, spannable, spanStart, spanEnd, 3));
                    }
                    // Mirrors the press case: rises to 1.0 over 250 ms from the press animation's
                    // current alpha, or from 0.3 if that animation has finished or never ran.
                    float pressValue = 0.3f;
                    if (pressAnimator != null) {
                        pressValue = 0.3f;
                        if (pressAnimator.isRunning()) {
                            pressValue = (Float) pressAnimator.getAnimatedValue("alpha");
                            pressAnimator.cancel();
                        }
                    }
                    releaseAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", pressValue, 1.0f));
                    releaseAnimator.start();
                }
            }
            ClickableSpan[] clickableSpanArr2 = this.touchedSpans;
            // For DOWN, UP and CANCEL, the result only reflects whether a span was hit; returning
            // false on a DOWN means this view gets no further events from that gesture.
            if (clickableSpanArr2 == null || clickableSpanArr2.length == 0) {
                return false;
            }
            return true;
        }
        return onTouchEvent;
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // Refreshes the span color on every visibility change, the same as on configuration
        // changes.
        setSpanColor(getsystemcolor());
    }

    public void setDefaultColor(int colorInt) {
        this.defaultColor = colorInt;
    }

    public void setSpanColor(int colorInt) {
        this.spanColor = colorInt;
        ForegroundColorSpan foregroundColorSpan= new ForegroundColorSpan(spanColor);
        SpannableString text = (SpannableString) getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Each ClickableSpan range gets an added ForegroundColorSpan in spanColor, inclusive at
        // both ends; empty text returns before this loop.
        for (ClickableSpan span : text.getSpans(0,text.length(), ClickableSpan.class)) {
            text.setSpan(new ForegroundColorSpan(spanColor), text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
