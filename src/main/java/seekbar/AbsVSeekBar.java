/*
 * Snaps a seek bar's progress onto a fixed number of tick levels, draws the tick marks across the
 * track, and sizes and centers the track and thumb. updateProgressState is the hub: key presses
 * and the draw pass both route through it, and it maps a value to a tick, sets progress and
 * repositions the thumb. The tickLevels array is rebuilt lazily while tickLevelsDirty is set,
 * which measuring and setTickCount do, so it is recomputed before it is indexed. currentTick
 * carries the last snapped tick from one update to the next draw.
 */
package seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import app.sheet.AccessibilityHelper;

public abstract class AbsVSeekBar extends TickSeekBarBase {
    public boolean sticky;
    /**
     * Amount each handled key press adds to or subtracts from progress; at 0 a key press re-snaps
     * without moving.
     */
    public int keyStep;
    public boolean highlightProgress;
    /**
     * When true, and a tick mark drawable exists, drawThumb2 draws the marks.
     */
    public boolean showTickMarks;
    public int minTickGap;
    public float stickOffset;
    public float secondaryOffset;

    @Override
    public final void updateProgressState(int progress, boolean fromUser, boolean animate) {
        if (this.tickLevels == null || this.tickLevelsDirty) {
            computeTickLevels();
        }
        // Maps progress to the nearest tick by dividing its offset from min by the step between
        // ticks and adding 0.5 before truncating. With max 100, min 0 and 5 ticks the step is 25,
        // so progress 60 gives 2.4 + 0.5, which becomes tick 2.
        int tick = (int) (((progress - getMinCompat()) / ((float) (getMax() - getMinCompat()) / (this.tickCount - 1))) + 0.5f);
        // Clamps the tick to the range 0 to tickCount - 1. With 5 ticks over 0 to 100, progress
        // -10 gives 0.1, so tick 0, and progress 120 gives 5.3, so tick 5, which is cut back to 4.
        int tickCount = this.tickCount;
        if (tick < tickCount - 1) {
            tick = tick < 0 ? 0 : tick;
        } else {
            tick = tickCount - 1;
        }
        // Vibration and the currentTick update happen only when the tick changes, and not in
        // enhanced tick mark mode, where currentTick is left as it was.
        if (tick != this.currentTick && (!this.tickMarkEnabled || !SeekBarDrawables.enhancedMode)) {
            vibrateOnStretch();
            this.currentTick = tick;
        }
        int tickProgress = this.tickLevels[tick];
        // In enhanced tick mark mode the raw progress is kept instead of being snapped to the
        // tick's level.
        if (this.tickMarkEnabled && SeekBarDrawables.enhancedMode) {
            tickProgress = progress;
        }
        setProgress(tickProgress, animate);
        notifyTickChanged(fromUser, this.forceCallback);
        // Unlike updateThumbDrawableSize, which passes a computed thumb top, this call passes
        // Integer.MIN_VALUE in that position.
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable currentDrawableCompat = getCurrentDrawableCompat();
        Drawable drawable = this.thumb;
        // The thumb's height is its intrinsic height plus a dimension looked up through
        // resMapContext, raised below to at least thumbIntervalHeight + thumbIntervalPadding.
        int thumbHeight = drawable == null ? 0 : drawable.getIntrinsicHeight() + com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131166271);
        int minHeight = this.thumbIntervalHeight + this.thumbIntervalPadding;
        if (thumbHeight < minHeight) {
            thumbHeight = minHeight;
        }
        int contentWidth = 0;
        int contentHeight = 0;
        // With no track drawable, the content size stays 0, so the view measures as padding only
        // even if a thumb exists.
        if (currentDrawableCompat != null) {
            contentWidth = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), currentDrawableCompat.getIntrinsicWidth()));
            contentHeight = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), currentDrawableCompat.getIntrinsicHeight())));
        }
        int measuredWidth = getPaddingLeft() + getPaddingRight() + contentWidth;
        int measuredHeight = getPaddingTop() + getPaddingBottom() + contentHeight;
        setMeasuredDimension(View.resolveSizeAndState(measuredWidth, widthMeasureSpec, 0), View.resolveSizeAndState(measuredHeight, heightMeasureSpec, 0));
        // Measuring can change the width the levels depend on, so the levels are marked stale for
        // the next update or draw.
        this.tickLevelsDirty = true;
    }

    @Override
    public final boolean isInScrollingContainer() {
        // Walks up the ancestors while they are ViewGroups; returns true as soon as one delays its
        // children's pressed state.
        for (ViewParent parent = getParent(); parent != null && (parent instanceof ViewGroup); parent = parent.getParent()) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCalculateMode(int mode) {
    }

    @Override
    public void setClipThumbRect(boolean clip) {
        this.clipThumbRect = clip;
        invalidate();
    }

    @Override
    public void setEnableHighlightProgress(boolean enable) {
    }

    @Override
    public void setEnableStick(boolean enable) {
    }

    @Override
    public int getKeyProgressIncrement() {
        return 0;
    }

    @Override
    public int getTickCount() {
        return this.tickCount;
    }

    @Override
    public void setAnimDistance(int distance) {
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Handled keys move progress by keyStep: codes 21 and 69 subtract it, 22, 70 and 81 add
        // it, and a right-to-left layout flips each direction. Each sets tickMarkEnabled before
        // updating.
        int step = this.keyStep;
        int negativeStep = -step;
        switch (keyCode) {
            case 21:
                this.tickMarkEnabled = true;
                if (isLayoutRtl()) {
                    negativeStep = -negativeStep;
                }
                updateProgressState(getProgress() + negativeStep, true, true);
                return true;
            case 22:
                this.tickMarkEnabled = true;
                if (isLayoutRtl()) {
                    step = -step;
                }
                updateProgressState(getProgress() + step, true, true);
                return true;
            case 69:
                this.tickMarkEnabled = true;
                if (isLayoutRtl()) {
                    negativeStep = -negativeStep;
                }
                updateProgressState(getProgress() + negativeStep, true, true);
                return true;
            case 70:
            case 81:
                this.tickMarkEnabled = true;
                if (isLayoutRtl()) {
                    step = -step;
                }
                updateProgressState(getProgress() + step, true, true);
                return true;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
    }

    @Override
    public void setMinSlidingValue(int value) {
    }

    @Override
    public void setNeedMinSlidingValue(boolean need) {
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
    }

    @Override
    public void setKeyProgressIncrement(int increment) {
    }

    @Override
    public void setFollowSystemTalkback(boolean follow) {
    }

    @Override
    public void setShowBorderLight(boolean show) {
        this.showBorderLight = show;
    }

    @Override
    public void setShowTickMark(boolean show) {
    }

    @Override
    public void setTickCount(int count) {
        com.torviria.core.utils.WidgetLogUtils.b("BaseAbsSeekbar_vseekbar_7.0.0.10", " setTickCount:" + count);
        this.tickCount = count;
        // Levels are marked stale before recomputing, then a new accessibility helper is installed
        // for the new count.
        this.tickLevelsDirty = true;
        computeTickLevels();
        androidx.core.view.ViewCompatHelper.h(this, new AccessibilityHelper(7, this));
    }

    @Override
    public void setTickProgress(int[] progress) {
    }

    @Override
    public void setToastColor(int color) {
    }

    @Override
    public void setToastListener(ToastCallback toastCallback) {
    }

    @Override
    public void setToastTextColor(int color) {
    }

    @Override
    public void setToastListener(ToastAction toastAction) {
    }

    @Override
    public void setToastListener(ToastListener toastListener) {
    }

    public AbsVSeekBar(Context context, int style) {
        super(context, style);
    }

    @Override
    public int getCurrentTickLevel() {
        return this.currentTick;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public final void drawThumb2(Canvas canvas) {
        drawProgressBackground(canvas);
        if (this.tickCount > 0) {
            // Snap the progress back onto the current tick after a layout or tick change.
            if (this.needsRedraw || this.tickLevelsDirty) {
                // Recomputes stale levels before tickLevels[currentTick] is read below.
                if (this.tickLevels == null || this.tickLevelsDirty) {
                    computeTickLevels();
                }
                // Clearing tickMarkEnabled makes updateProgressState snap to the tick's level
                // rather than keep the raw progress.
                this.tickMarkEnabled = false;
                updateProgressState(this.tickLevels[this.currentTick], false, false);
                this.needsRedraw = false;
            }
            if (showTickMarks && this.tickMark != null) {
                int intervals = this.tickCount - 1;
                // Marks are drawn only with at least 3 ticks, since intervals must exceed 1.
                if (intervals > 1) {
                    int intrinsicWidth = this.tickMark.getIntrinsicWidth();
                    int intrinsicHeight = this.tickMark.getIntrinsicHeight();
                    // A negative intrinsic size, meaning none, falls back to a half-size of 1 so
                    // the bounds are not empty.
                    int halfWidth = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                    int halfHeight = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                    this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                    float availableWidth = ((getWidth() - getPaddingLeft()) - getPaddingRight()) - intrinsicWidth;
                    // Spreads the marks over the padded width minus one mark width. With width
                    // 300, padding 10 on each side, marks 20 wide and 5 ticks, available width is
                    // 260 and spacing is 65.
                    float spacing = availableWidth / intervals;
                    int save = canvas.save();
                    // Moves the origin to the first mark's center: half a mark in from the left
                    // padding, at the view's vertical middle.
                    canvas.translate(halfWidth + getPaddingLeft(), getHeight() / 2.0f);
                    int index = 0;
                    while (index < this.tickCount) {
                        // The tick at position tickMarkAlpha is drawn with the alternate drawable.
                        if (this.tickMarkAlpha != -1 && index + 1 == this.tickMarkAlpha && this.tickDrawable != null) {
                            this.tickDrawable.setBounds(this.tickMark.getBounds());
                            this.tickDrawable.draw(canvas);
                            // After the last mark no translation is needed, as the canvas is
                            // restored.
                            if (index != this.tickCount - 1) {
                                canvas.translate(spacing, 0.0f);
                            }
                        } else if (index == this.tickCount - 1) {
                            this.tickMark.draw(canvas);
                        } else {
                            this.tickMark.draw(canvas);
                            canvas.translate(spacing, 0.0f);
                        }
                        index++;
                    }
                    canvas.restoreToCount(save);
                }
            }
        }
    }

    @Override
    public final void updateThumbDrawableSize(int width, int viewHeight) {
        int trackTop;
        int thumbTop;
        if (this.thumb == null) {
            // Without a thumb nothing is laid out and the superclass is not called.
            return;
        }
        super.updateThumbDrawableSize(width, viewHeight);
        int height = (getHeight() - getPaddingTop()) - getPaddingBottom();
        Drawable currentDrawableCompat = getCurrentDrawableCompat();
        Drawable thumbDrawable = this.thumb;
        int trackHeight = Math.min(getMaxHeightCompat(), height);
        // A nonzero thumbWidth field overrides the thumb's intrinsic height as the height used for
        // centering.
        int thumbHeight = this.thumbWidth;
        if (thumbHeight == 0) {
            thumbHeight = thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicHeight();
        }
        // Whichever of thumb and track is taller is centered in the content height, and the other
        // is centered inside it. With height 60, track 10 and thumb 30: thumb top is 15 and track
        // top is 15 + 10 = 25.
        if (thumbHeight > trackHeight) {
            int thumbOffset = (height - thumbHeight) / 2;
            trackTop = thumbOffset + ((thumbHeight - trackHeight) / 2);
            thumbTop = thumbOffset;
        } else {
            int trackOffset = (height - trackHeight) / 2;
            int thumbOffset = ((trackHeight - thumbHeight) / 2) + trackOffset;
            trackTop = trackOffset;
            thumbTop = thumbOffset;
        }
        if (currentDrawableCompat != null) {
            // The track spans the content width from x 0, excluding start and end padding.
            currentDrawableCompat.setBounds(0, trackTop, (width - getPaddingEnd()) - getPaddingStart(), trackTop + trackHeight);
        }
        if (thumbDrawable != null) {
            setStretchThumbPos(width, thumbDrawable, getScale(), thumbTop);
        }
    }
}
