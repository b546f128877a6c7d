/*
 * A horizontal tick seek bar that turns touch and key input into progress changes, with optional
 * sticking to tick levels and a stretch effect on the thumb and track. onTouchEvent sorts each
 * gesture into a vertical-scroll hand-off, a tap or a drag. Drag moves go through
 * updateProgressFromEvent into setProgressInternal, which damps slow drags between ticks, may
 * stick to a nearby tick with a short animation, then sets progress and repositions the thumb.
 * Taps and releases go through animateProgress, and updateTickSnap gives feedback when progress
 * settles on a tick. The touch flags pendingEnable, pendingStretch, dragging and lastX are shared
 * across these methods and reset on up or cancel; popups are dismissed on detach, hiding or focus
 * loss.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.PopupWindow;

import app.analytics.DeviceHelper;
import app.sheet.AccessibilityHelper;

import com.torviria.resmap.bridge.ContextBridge;

/**
 * Most state is public and shared with TickSeekBarBase; fields read here, such as tickLevels,
 * thumb and pendingStretch, come from that base.
 */
public final class AbsSeekBarNewStyle extends TickSeekBarBase {

    /**
     * Pixel distance used by updateTickSnap; it is scaled by the value range over the track width
     * to give tickSnapRange in progress units.
     */
    public static final int SNAP_RANGE = com.bumptech.glide.CommonUtilsAliases.r(5);

    /**
     * Removed from handler in onDetachedFromWindow and dismissPopup, so a pending dismiss cannot
     * run after either.
     */
    public androidx.core.widget.PostedTaskRunnable dismissRunnable;
    /**
     * Compared with the tracker's x velocity in pixels per second, since
     * computeCurrentVelocity(1000) is used; at or above it a drag is not damped and does not stick
     * to ticks.
     */
    public int velocityThreshold;
    /**
     * Amount added to or taken from progress per key press in onKeyDown, before the result is
     * rounded to a tick level.
     */
    public int keyStep;
    /**
     * Set from ViewConfiguration in initThumbDrawables; a move must pass this distance before it
     * counts as a drag or as a vertical scroll.
     */
    public int touchSlop;
    /**
     * Set by updateThumbPosition and cleared by updateTrackLayout or on up and cancel; a tap
     * release raises it briefly so the start-tracking callback still fires.
     */
    public boolean dragging; // Flag that drag already started
    /**
     * Set when a gesture leaves vertically; the following up or cancel clears it and returns false
     * without updating progress.
     */
    public boolean scrollingVertically;
    /**
     * Loaded from resources by animateProgress only while it equals -1.
     */
    public int smoothProgressDuration;
    /**
     * Created once in animateProgress and reused; touch handling checks whether it is running
     * before reporting stop-tracking.
     */
    public ValueAnimator smoothProgressAnimator;
    public PathInterpolator interpolator;
    /**
     * -10000 marks that no move has been recorded since the last up or cancel, so the first drag
     * move measures no delta.
     */
    public float lastX;
    /**
     * True when the finger and the tracker's velocity both point toward lower progress, mirrored
     * for RTL; it flips the direction tests in setProgressInternal.
     */
    public boolean reversed;
    /**
     * Horizontal distance in pixels since the previous move, or since the down point on the first
     * drag move; setProgressInternal turns it into a progress delta.
     */
    public float touchDeltaX;
    /**
     * Only when this is set can updateProgressFromEvent take its animated jump-to-touch path.
     */
    public boolean allowSnap;
    /**
     * Progress units covered by stickRange pixels of track, computed in setProgressInternal; for a
     * range of 100, stickRange 10 and a 500 pixel track it is 2.
     */
    public int valuePerPixel;
    /**
     * Progress distance from a tick within which updateTickSnap fires feedback; recomputed
     * whenever the track has a width.
     */
    public int tickSnapRange;
    /**
     * True from a down until the first move past touchSlop, which jumps progress to the finger
     * instead of dragging.
     */
    public boolean pendingTouch;
    public VelocityTracker velocityTracker;
    public boolean immediateProgress;
    /**
     * End value of the running smooth animation; updateProgressFromEvent can start the next
     * animation from it so progress does not jump back.
     */
    public float pendingProgress;
    /**
     * Enables sticking and tick rounding in setProgressInternal, tap rounding in
     * updateProgressFromEvent, and tick feedback.
     */
    public boolean stickEnabled;
    /**
     * Read only in initThumbDrawables, where it decides whether the track gets highlight colours.
     */
    public boolean highlightEnabled;
    /**
     * When set, onAttachedToWindow re-applies system colours.
     */
    public boolean refreshOnAttach;
    public boolean forceShowTicks;
    /**
     * Last value passed to updateTickSnap, so repeated calls with the same value do nothing.
     */
    public int lastSnappedValue;
    /**
     * Value setProgressInternal will finally apply: the raw value, the damped drag position or a
     * stuck tick level.
     */
    public int targetProgress;
    public Handler handler;
    public boolean toastEnabled;
    public boolean newStyle;
    public boolean useMinelinDrawables;
    public Drawable minelinThumb;
    public Drawable defaultThumb;
    public int trackCornerRadius;
    public Drawable minelinProgressDrawable;
    public Drawable defaultProgressDrawable;
    /**
     * Window in pixels around each tick inside which a slow drag sticks; converted to
     * valuePerPixel.
     */
    public int stickRange;
    public int toastColor;
    /**
     * Progress value at which feedback last fired, -1 before any; moving further than
     * valuePerPixel from it re-arms feedback.
     */
    public int pressedTick = -1;
    /**
     * Re-arm flag that lets feedback fire again on the same tick index as lastTick.
     */
    public boolean tickPressed;
    /**
     * Index of the tick that last fired feedback, -1 before any.
     */
    public int lastTick = -1;

    /**
     * Returns the absolute x speed from the last computeCurrentVelocity call; the tracker exists
     * only between a touch and its up or cancel, so outside a gesture this is 0.
     */
    private float getXVelocity() {
        VelocityTracker tracker = this.velocityTracker;
        if (tracker != null) {
            return Math.abs(tracker.getXVelocity());
        }
        return 0.0F;
    }

    /**
     * Sets progress without the user flag and repositions the thumb, passing Integer.MIN_VALUE as
     * the top argument as setProgressInternal does, rather than a computed top as
     * updateThumbDrawableSize does.
     */
    public static void syncProgress(AbsSeekBarNewStyle seekBar, int progress) {
        seekBar.setProgress(progress, false);
        seekBar.setStretchThumbPos(seekBar.getWidth(), seekBar.getThumb(), seekBar.getScale(), Integer.MIN_VALUE);
    }

    private void setToastContent(int content) {
    }

    /**
     * Routes to setProgressInternal with every flag set, so the fromUser and animate arguments
     * have no effect here.
     */
    @Override
    public final void updateProgressState(int progress, boolean fromUser, boolean animate) {
        setProgressInternal(progress, true, true, true, true);
    }

    @Override
    public final void restoreThumb() {
        // Restoring applies only to the interactive or minelin style; otherwise the thumb is left
        // as it is.
        if (!this.allowStretch && !this.minelinStyle) {
            return;
        }
        super.restoreThumb();
    }

    /**
     * Lays out the track and thumb inside the vertical padding. With height 60, no padding,
     * trackHeight 10 and thumbWidth 24, available is 60, the larger size is 24, the track top is
     * 25 and the thumb top is 18. The track is widened by getStretchWidth and shifted left by
     * thumbOffset, so the stretch can extend past the padded area.
     */
    @Override
    public final void updateThumbDrawableSize(int width, int height) {
        if (this.thumb != null) {
            super.updateThumbDrawableSize(width, height);
            int available = height - this.getPaddingTop() - this.getPaddingBottom();
            Drawable currentDrawableCompat = this.getCurrentDrawableCompat();
            Drawable thumb = this.thumb;
            int barHeight = this.trackHeight;
            int max = Math.max(this.thumbWidth, barHeight);
            int trackTop = (available - barHeight) / 2;
            int thumbTop = (available - max) / 2;
            if (currentDrawableCompat != null) {
                int trackWidth = width - this.getPaddingEnd() - this.getPaddingStart();
                int stretchedWidth = this.getStretchWidth() + trackWidth;
                int left = -this.thumbOffset;
                currentDrawableCompat.setBounds(left, trackTop, stretchedWidth + left, barHeight + trackTop);
            }
            if (thumb != null) {
                this.setStretchThumbPos(width, thumb, this.getScale(), thumbTop);
            }
        }
    }

    /**
     * Draws the track background, then the tick marks spaced evenly across the padded width.
     * Before drawing, tick levels are rebuilt when marked dirty (for example after onMeasure), and
     * the current tick's level is re-applied without animation.
     */
    @Override
    public final void drawThumb2(Canvas canvas) {
        this.drawProgressBackground(canvas);
        if (this.tickMark != null) {
            if (this.needsRedraw || this.tickLevelsDirty) {
                if (this.tickLevels == null || this.tickLevelsDirty) {
                    this.computeTickLevels();
                }
                this.setProgressInternal(this.tickLevels[this.currentTick], false, false, true, this.forceCallback);
                this.needsRedraw = false;
            }

            com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
            // Ticks are drawn only when there are at least three, since intervals must exceed 1.
            int intervals = this.tickCount - 1;
            if (intervals > 1) {
                int intrinsicWidth = tickMark.getIntrinsicWidth();
                int intrinsicHeight = tickMark.getIntrinsicHeight();
                // A negative intrinsic size, meaning the drawable has none, falls back to
                // half-size 1.
                int halfWidth = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                int halfHeight = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                int centerY = this.getHeight() / 2;
                tickMark.setBounds(-halfWidth, centerY - halfHeight, halfWidth, centerY + halfHeight);
                // With width 320, 10 pixel padding on each side, an 8 pixel mark and 5 ticks,
                // spacing is (320 - 20 - 8) / 4 = 73.
                float spacing = (float) (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - intrinsicWidth) / intervals;
                int saveCount = canvas.save();
                // Shifting by half the mark width centres the first mark, whose bounds are centred
                // on x = 0, at the track start.
                canvas.translate(this.getPaddingStart() + halfWidth, 0.0F);

                for (int i = 0; i < this.tickCount; i++) {
                    // With the thumb-centred style, huge fonts and no forced display, ticks whose
                    // level is below current progress are skipped, though the canvas still
                    // advances so later ticks keep their places.
                    if (this.progressInThumbCenter && !this.forceShowTicks && this.tickCount > 1
                            && SeekBarDrawables.isHugeFont(this.resMapContext)
                            && this.getProgressInternal() > this.tickLevels[i]) {
                        // Ticks already covered by the progress are skipped
                        if (i != this.tickCount - 1) {
                            canvas.translate(spacing, 0.0F);
                        }
                        continue;
                    }

                    // tickMarkAlpha is used as a tick index; that one tick is drawn with
                    // tickDrawable in the mark's bounds instead of the usual mark.
                    int tickDrawableIndex = this.tickMarkAlpha;
                    Drawable tickDrawable;
                    if (tickDrawableIndex != -1 && i == tickDrawableIndex && (tickDrawable = this.tickDrawable) != null) {
                        tickDrawable.setBounds(this.tickMark.getBounds());
                        this.tickDrawable.draw(canvas);
                        if (i != this.tickCount - 1) {
                            canvas.translate(spacing, 0.0F);
                        }
                        continue;
                    }

                    // While stretching from the end side, only forced ticks are drawn and the last
                    // is left out; stretching from the start side skips just the first tick.
                    if (this.stretching) {
                        if (!this.stretchFromStart) {
                            if (this.forceShowTicks && i != this.tickCount - 1) {
                                this.tickMark.draw(canvas);
                                canvas.translate(spacing, 0.0F);
                            }
                            continue;
                        }
                        if (i == 0) {
                            canvas.translate(spacing, 0.0F);
                            continue;
                        }
                    }

                    // The last tick is drawn without a further translate, and restoreToCount below
                    // undoes all the shifts.
                    if (i == this.tickCount - 1) {
                        this.tickMark.draw(canvas);
                    } else {
                        this.tickMark.draw(canvas);
                        canvas.translate(spacing, 0.0F);
                    }
                }

                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public int getCurrentTickLevel() {
        return this.currentTick;
    }

    @Override
    public int getKeyProgressIncrement() {
        return 0;
    }

    @Override
    public int getTickCount() {
        return this.tickCount;
    }

    /**
     * Loads each stretch setting only while it still holds its unset value (-1 or null), so
     * repeated calls from startStretch and onToastHidden keep values already set. The min height
     * also becomes trackHeight and the view's minimum height.
     */
    @Override
    public final void setupMinelinTheme() {
        com.torviria.core.utils.WidgetLogUtils.a("VAbsSeekbarNewStyle_vseekbar_7.0.0.10 setupMinelinTheme");
        if (this.maxHeightPx == -1) {
            this.maxHeightPx = this.resMapContext.getResources().getDimensionPixelSize(2131167345);
        }

        if (this.minHeightPx == -1) {
            int height = this.resMapContext.getResources().getDimensionPixelSize(2131167346);
            this.trackHeight = height;
            this.minHeightPx = height;
            this.setMinHeight(height);
        }

        if (this.stretchInterpolator == null) {
            this.stretchInterpolator = (PathInterpolator) AnimationUtils
                    .loadInterpolator(this.getContext(), 2130772060);
        }

        if (this.restoreInterpolator == null) {
            this.restoreInterpolator = (PathInterpolator) AnimationUtils
                    .loadInterpolator(this.getContext(), 2130772059);
        }

        if (this.animStartTime == -1L) {
            this.animStartTime = (long) this.resMapContext.getResources().getInteger(2131427434);
        }

        if (this.animDuration == -1L) {
            this.animDuration = (long) this.resMapContext.getResources().getInteger(2131427435);
        }
    }

    /**
     * Called before the restore animation, so a release that is the bar's first touch (a tap away
     * from the thumb, which starts no stretch) still has its duration resolved.
     */
    @Override
    public final void onToastHidden() {
        this.setupMinelinTheme();
    }

    /**
     * Pairs with updateTrackLayout: this raises dragging and reports the start of tracking, that
     * one clears it and reports the end.
     */
    @Override
    public final void updateThumbPosition() {
        this.dragging = true;
        SeekBarChangeListener listener = this.seekBarChangeListener;
        if (listener != null) {
            listener.onStartTrackingTouch();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.refreshOnAttach) {
            this.applySystemColor();
        }
    }

    /**
     * Cancels any pending popup dismiss before leaving the window. With a custom anchor, the
     * anchor view is hidden (4 is View.INVISIBLE) with its translations kept; otherwise a showing
     * popup is dismissed.
     */
    @Override
    public final void onDetachedFromWindow() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.dismissRunnable);
        }
        if (this.customAnchor != null && this.anchorView != null) {
            this.anchorView.setTranslationX(this.anchorView.getTranslationX());
            this.anchorView.setTranslationY(this.anchorView.getTranslationY());
            this.anchorView.setVisibility(4);
        } else if (!this.hasCustomAnchor()) {
            PopupWindow popup = this.popup;
            if (popup != null && popup.isShowing()) {
                this.popup.dismiss();
            }
        }

        super.onDetachedFromWindow();
    }

    /**
     * Key codes 21 and 22 are the left and right D-pad keys; 69, 70 and 81 are minus, equals and
     * plus. Left and minus lower progress, the others raise it, and RTL layout flips the sign.
     * With keyStep 10 and progress 40, right in RTL gives 30, which progressToTickLevel then
     * rounds. When disabled, all keys go to the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isEnabled()) {
            int step = this.keyStep;
            int increment;
            if (keyCode != 21) {
                if (keyCode != 22) {
                    if (keyCode != 69) {
                        if (keyCode != 70 && keyCode != 81) {
                            return super.onKeyDown(keyCode, event);
                        }

                        increment = step;
                        if (this.isLayoutRtl()) {
                            increment = -step;
                        }

                        this.setProgressInternal(this.progressToTickLevel(this.getProgress() + increment), true, true, true, true);
                        return true;
                    }

                    step = -step;
                    increment = step;
                    if (this.isLayoutRtl()) {
                        increment = -step;
                    }

                    this.setProgressInternal(this.progressToTickLevel(this.getProgress() + increment), true, true, true, true);
                    return true;
                }

                increment = step;
                if (this.isLayoutRtl()) {
                    increment = -step;
                }

                this.setProgressInternal(this.progressToTickLevel(this.getProgress() + increment), true, true, true, true);
                return true;
            }

            step = -step;
            increment = step;
            if (this.isLayoutRtl()) {
                increment = -step;
            }

            this.setProgressInternal(this.progressToTickLevel(this.getProgress() + increment), true, true, true, true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Horizontal padding is reset here, to 0 or to trackMinHeight on both sides, so padding set
     * from outside does not last. Height is at least thumbMaxSize; on tablets in enhanced mode it
     * is exactly that, ignoring the thumb drawable. Tick levels are marked dirty so drawThumb2
     * rebuilds them for the new size.
     */
    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable current = this.getCurrentDrawableCompat();
        if (!this.progressInThumbCenter) {
            this.setPadding(0, this.getPaddingTop(), 0, this.getPaddingBottom());
        } else {
            int sidePadding = this.trackMinHeight;
            this.setPadding(sidePadding, this.getPaddingTop(), sidePadding, this.getPaddingBottom());
        }

        int minHeight;
        if (SeekBarDrawables.enhancedMode && DeviceHelper.isDeviceType("tablet")) {
            minHeight = this.thumbMaxSize;
        } else {
            minHeight = 0;
            if (this.thumb != null) {
                minHeight = this.thumb.getIntrinsicHeight();
            }
            if (minHeight < this.thumbMaxSize) {
                minHeight = this.thumbMaxSize;
            }
        }

        int width;
        int height;
        if (current != null) {
            width = Math.max(this.getMinWidthCompat(), Math.min(this.getMaxWidthCompat(), current.getIntrinsicWidth()));
            height = Math.max(minHeight, Math.max(this.getMinHeightCompat(), Math.min(this.getMaxHeightCompat(), current.getIntrinsicHeight())));
        } else {
            height = 0;
            width = 0;
        }

        int measuredWidth = this.getPaddingLeft() + this.getPaddingRight() + width;
        int measuredHeight = this.getPaddingTop() + this.getPaddingBottom() + height;
        this.setMeasuredDimension(View.resolveSizeAndState(measuredWidth, widthMeasureSpec, 0), View.resolveSizeAndState(measuredHeight, heightMeasureSpec, 0));
        this.tickLevelsDirty = true;
    }

    /**
     * Every event that gets past the early returns is also passed to the superclass and consumed.
     * A down only records the gesture start. Moves within touchSlop do nothing; past it, a
     * vertical move hands the gesture to the parent, and a horizontal one first jumps progress to
     * the finger and then drags. Up finishes either a drag or a tap; cancel only ends a drag.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled() || !this.touchable) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // A down outside the touch range is not consumed, so the rest of that gesture is
                // not delivered here.
                if (!isTouchInRange(event)) {
                    return false;
                }

                System.currentTimeMillis();
                // pendingEnable stays set until up or cancel; setProgressInternal reads it to
                // switch into damped drag mode.
                this.pendingEnable = true;
                this.pendingTouch = true;
                this.firstStretch = true;
                this.updateTouchBounds();

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();

                downX = event.getX();
                downY = event.getY();
                stretchBaseOffset = event.getX();
                // A down within thumbWidth of the thumb position (thumbShift from the left
                // padding, or from the track's right end in mirrored RTL) starts the stretch at
                // once and stops the parent from intercepting.
                if (isLayoutRtl() && mirrorForRtl) {
                    // RTL Touch
                    if (Math.abs(downX - getPaddingRight() - trackWidth + thumbShift) <= this.thumbWidth) {
                        this.startStretch();

                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }

                } else {
                    // LTR Touch
                    if (Math.abs(downX - getPaddingLeft() - thumbShift) <= this.thumbWidth) {
                        this.startStretch();

                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // The tracker may be missing if the down was not seen here; it is obtained so
                // velocity can be measured for the rest of the gesture.
                if (velocityTracker == null && velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                }

                VelocityTracker tracker;
                if (this.dragging) {
                    // Direction only changes on moves of more than one pixel, so jitter does not
                    // flip reversed; the delta is still recorded.
                    if (this.lastX != -10000.0F) {
                        if (Math.abs(event.getX() - this.lastX) > 1.0F) {
                            if (this.isLayoutRtl() && this.mirrorForRtl) {
                                this.reversed = event.getX() - this.lastX > 0.0F && (tracker = this.velocityTracker) != null
                                        && tracker.getXVelocity() > 0.0F;
                            } else {
                                this.reversed = event.getX() - this.lastX < 0.0F && (tracker = this.velocityTracker) != null
                                        && tracker.getXVelocity() < 0.0F;
                            }
                        }

                        this.touchDeltaX = Math.abs(event.getX() - this.lastX);
                    }

                    this.lastX = event.getX();
                    this.stretchBaseOffset = event.getX();
                    // Both the drag position and the stretch follow every move once dragging has
                    // started.
                    this.updateProgressFromEvent(event, false);
                    onStretchTouch(event);
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    // Leaving vertically past touchSlop, or above the view, hands the gesture back
                    // to the parent unless a stretch is already pending.
                    if ((Math.abs(y - this.downY) > touchSlop || y < 0.0F) && !this.pendingStretch) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        this.scrollingVertically = true;
                        return false;
                    }

                    if (!this.scrollingVertically && Math.abs(x - this.downX) > this.touchSlop) {
                        // The first horizontal move past touchSlop places progress under the
                        // finger without animation. For the interactive thumb-centred style, the
                        // track and thumb are enlarged to maxHeightPx and laid out again.
                        if (this.pendingTouch) {
                            this.pendingTouch = false;
                            this.setProgressInternal(Math.round(this.xToProgress(x)), false, false,
                                    false
                                    , true);
                            if (this.allowStretch && this.minelinStyle && this.progressInThumbCenter
                                    && !this.legacyTheme) {
                                this.pendingStretch = true;
                                this.thumbWidth = (this.trackHeight = this.maxHeightPx);
                                this.updateThumbDrawableSize(this.getWidth(), this.getHeight());
                            }
                        } else {
                            // Later moves start the drag: stretch if not yet pending, direction
                            // from the down point, pressed state, start-tracking callback and the
                            // first position update.
                            if (!this.pendingStretch) {
                                this.startStretch();
                            }

                            if (this.isLayoutRtl() && this.mirrorForRtl) {
                                this.reversed = x > this.downX && (tracker = this.velocityTracker) != null
                                        && tracker.getXVelocity() > 0.0F;
                            } else {
                                this.reversed = x < this.downX && (tracker = this.velocityTracker) != null
                                        && tracker.getXVelocity() < 0.0F;
                            }

                            this.touchDeltaX = Math.abs(event.getX() - this.downX);
                            this.setPressed(true);
                            if (this.thumb != null) {
                                this.invalidate(this.thumb.getBounds());
                            }

                            this.dragging = true;
                            this.lastX = event.getX();
                            this.updateThumbPosition();
                            this.updateProgressFromEvent(event, false);
                            if (this.getParent() != null) {
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // Clears the move and stretch sentinels and the drag mode that setProgressInternal
                // checks, before any early return.
                this.lastX = -10000.0F;
                this.stretchBaseOffset = -10000.0F;
                this.pendingEnable = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (this.scrollingVertically) {
                    this.scrollingVertically = false;
                    return false;
                }

                // Ending a drag reports stop-tracking only when progress already sits on a tick
                // level.
                if (this.dragging) {
                    if (this.stickEnabled) {
                        this.updateProgressFromEvent(event, false);
                    }

                    this.dragging = false;
                    if (this.getProgress() == this.progressToTickLevel(this.getProgress())) {
                        this.updateTrackLayout();
                    }

                    this.setPressed(false);
                } else {
                    // A release that never dragged is a tap: dragging is raised just long enough
                    // to report the start of tracking, then progress is moved, animated unless a
                    // stretch is pending.
                    this.dragging = true;
                    this.updateThumbPosition();
                    this.updateProgressFromEvent(event, !this.pendingStretch);
                    this.dragging = false;
                    ValueAnimator animator;
                    if (this.pendingStretch && (animator = this.smoothProgressAnimator) != null
                            && !animator.isRunning()) {
                        this.updateTrackLayout();
                    }
                }

                // pendingStretch is read before onTouchUp; the popup is dismissed when the
                // released stretch leaves progress on a tick level.
                boolean wasStretching = this.pendingStretch;
                this.onTouchUp();
                if (wasStretching && this.getProgress() == this.progressToTickLevel(this.getProgress())) {
                    this.dismissPopup();
                }

                // The tracker is recycled at the end of each gesture; the next down obtains a new
                // one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.clear();
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                break;

            // Cancel ends a drag like up does but does not move progress to the finger.
            case MotionEvent.ACTION_CANCEL:
                this.lastX = -10000.0F;
                this.stretchBaseOffset = -10000.0F;
                this.pendingEnable = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (this.scrollingVertically) {
                    this.scrollingVertically = false;
                    return false;
                }

                if (this.dragging) {
                    this.dragging = false;
                    ValueAnimator animator;
                    if ((animator = this.smoothProgressAnimator) != null && !animator.isRunning()) {
                        this.updateTrackLayout();
                    }

                    this.setPressed(false);
                }

                this.onTouchUp();
                if (this.velocityTracker != null) {
                    this.velocityTracker.clear();
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

        }

        super.onTouchEvent(event);
        return true;
    }

    /**
     * Hiding the view, as GONE (8) or INVISIBLE (4), dismisses the popup; becoming visible leaves
     * it alone.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != 8) {
            if (visibility != 4) {
                return;
            }
        }

        this.dismissPopup();
    }

    /**
     * Losing window focus dismisses the popup, so it does not stay over another window.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            this.dismissPopup();
        }

    }

    @Override
    public final void updateTrackLayout() {
        this.dragging = false;
        SeekBarChangeListener listener = this.seekBarChangeListener;
        if (listener != null) {
            listener.onStopTrackingTouch();
        }
    }

    /**
     * Picks the themed thumb and track drawables when useMinelinDrawables is set and each can be
     * built, otherwise the default ones. Settings such as highlightEnabled must be set before this
     * runs to take effect. The tick mark is a square of the same dimension as the default track's.
     * thumbWidth is then taken from the thumb height, so a thumb must have been set by one of the
     * two branches.
     */
    @Override
    public final void initThumbDrawables() {
        com.torviria.core.utils.WidgetLogUtils.b("VAbsSeekbarNewStyle_vseekbar_7.0.0.10", "init");
        this.toastEnabled = false;
        this.newStyle = true;
        ContextBridge context = this.resMapContext;
        this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        boolean useMinelinDrawables = this.useMinelinDrawables;
        if (useMinelinDrawables) {
            int normalId = com.torviria.core.utils.GlobalThemeUtils.e(context, "minelin_seek_thumb_normal_light", "drawable", "vivo");
            int pressedId = com.torviria.core.utils.GlobalThemeUtils.e(context, "minelin_seek_thumb_pressed_light", "drawable", "vivo");
            int selectedId = com.torviria.core.utils.GlobalThemeUtils.e(context, "minelin_seek_thumb_selected_light", "drawable", "vivo");
            StateListDrawable drawable = SeekBarDrawables.createThumbStateDrawable(
                    com.torviria.core.utils.WidgetUtils.O(context, normalId),
                    com.torviria.core.utils.WidgetUtils.O(context, pressedId),
                    com.torviria.core.utils.WidgetUtils.O(context, selectedId));
            this.minelinThumb = drawable;
            if (drawable != null) {
                this.setThumbInternal(drawable);
            }
        }
        if (!useMinelinDrawables || this.minelinThumb == null) {
            this.setThumbInternal(this.defaultThumb = SeekBarDrawables.fillSvgColor(context,
                    com.torviria.core.utils.WidgetUtils.F(context, 2131100303), -1));
        }
        this.setTickMarkInternal(SeekBarDrawables.createShapeDrawable(getResources().getDimensionPixelSize(2131167160),
                getResources().getDimensionPixelSize(2131167160), com.torviria.core.utils.WidgetUtils.F(context, 2131100291), false));
        this.setThumbOffset(com.torviria.core.utils.WidgetUtils.K(context, 2131167347));
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.trackCornerRadius = getResources().getDimensionPixelSize(2131167171);
        if (useMinelinDrawables) {
            int backgroundId = com.torviria.core.utils.GlobalThemeUtils.e(context, "minelin_progress_horizontal_background_bg_light",
                    "drawable", "vivo");
            int progressId = com.torviria.core.utils.GlobalThemeUtils.e(context, "minelin_progress_horizontal_progress_bg_light",
                    "drawable", "vivo");
            int secondaryId = com.torviria.core.utils.GlobalThemeUtils.e(context, "minelin_progress_horizontal_secondery_bg_light",
                    "drawable", "vivo");
            if ((this.minelinProgressDrawable = SeekBarDrawables.createProgressLayers(context,
                    com.torviria.core.utils.WidgetUtils.O(context, backgroundId),
                    com.torviria.core.utils.WidgetUtils.O(context, progressId),
                    com.torviria.core.utils.WidgetUtils.O(context, secondaryId), this.minHeightPx)) != null) {
                this.setProgressDrawableInternal(this.minelinProgressDrawable);
            }
        }
        // The default progress drawable is used when minelin drawables are off or could not be
        // built. The highlight colours are 0 unless highlighting is enabled.
        if (!useMinelinDrawables || this.minelinProgressDrawable == null) {
            this.setProgressDrawableInternal(this.defaultProgressDrawable = SeekBarDrawables.createTrackDrawable(context,
                    com.torviria.core.utils.WidgetUtils.F(context, 2131100284),
                    this.highlightEnabled ? com.torviria.core.utils.WidgetUtils.F(context, 2131100309) : 0,
                    this.highlightEnabled ? com.torviria.core.utils.WidgetUtils.F(context, 2131100297) : 0,
                    context.getResources().getDimensionPixelSize(2131167160), true));
        }
        this.thumbWidth = this.thumb.getIntrinsicHeight();
        this.applySystemColor();
    }

    /**
     * Removes any pending dismiss first so it cannot fire later. A custom anchor is never
     * dismissed here; only a showing popup is.
     */
    public final void dismissPopup() {

        Handler handler = this.handler;
        Runnable runnable = this.dismissRunnable;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

        if (this.hasCustomAnchor()) {
            return;
        }

        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }

    }

    /**
     * Applies a progress value and, during a touch, derives it from the drag distance instead. The
     * value may stick to a nearby tick with a 50 ms animation, be rounded to a tick level, and
     * trigger tick feedback and a notification.
     */
    public final void setProgressInternal(int value,
            boolean animate,
            boolean fromUser,
            boolean snapToTick,
            boolean notify) {
        // While the stretch is running during a touch, calls are ignored so progress holds still.
        if (this.isStretchEnabled() && this.stretching && this.pendingEnable) {
            return;
        }
        this.targetProgress = value;
        int trackWidth = this.getWidth() - this.getPaddingEnd() - this.getPaddingStart();
        if (trackWidth > 0) {
            // With a range of 100, stickRange 10 and a 500 pixel track, valuePerPixel is 2;
            // without a width, one hundredth of the range is used.
            this.valuePerPixel = (this.getMax() - this.getMinCompat()) * this.stickRange / trackWidth;
        } else {
            this.valuePerPixel = (this.getMax() - this.getMinCompat()) / 100;
        }

        int progress;
        // Outside a touch the given value is used as is; during a touch, progress starts from the
        // current value and moves by the drag distance.
        if (!this.pendingEnable) {
            progress = value;
        } else {
            progress = this.getProgress();
            // Progress only moves when the requested value lies in the drag direction; otherwise
            // it stays put.
            if (this.reversed ? value <= progress : value >= progress) {
                // Moves the progress by the drag distance, slowed down between ticks when dragging slowly
                int tickSpacing = trackWidth / (this.tickLevels.length - 1);
                // The finger x is scaled from screen width to track width and clamped at 0, giving
                // the offset used to find the position between ticks.
                float offset = Math.max((float) trackWidth / DeviceHelper.getScreenWidth(this.resMapContext) * this.stretchBaseOffset - this.getPaddingStart(), 0.0F);
                float spacing = tickSpacing;
                VelocityTracker tracker = this.velocityTracker;
                // f = offset % spacing / spacing is the fraction of the way to the next tick, so a
                // slow drag moves at 9 / (f + 10) of finger speed, from 0.9 at a tick down to
                // about 0.82; at f = 0.5 it is about 0.857. Drags at or above velocityThreshold
                // move at full speed.
                float factor = tracker != null && Math.abs(tracker.getXVelocity()) >= this.velocityThreshold ? 1.0F : 9.0F / (offset % spacing / spacing + 10.0F);
                // The delta is the share of the track moved times the range times the factor,
                // truncated toward zero. A 5 pixel move on a 500 pixel track with range 100 and
                // factor 0.9 gives 0.9, so 0.
                int delta = (int) ((this.touchDeltaX / (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) + 0.0F)
                        * (this.getMax() - this.getMinCompat()) * factor);
                if (this.reversed) {
                    progress -= delta;
                } else {
                    progress += delta;
                }
            }
        }

        boolean snapped = false;
        // Looks for a tick within valuePerPixel that progress approaches from the drag side. With
        // sticking on, a slow drag takes that tick as target (or keeps the raw value while
        // stretching) and ends the search; a fast one cancels the snap.
        for (int tickLevel : this.tickLevels) {
            if (Math.abs(progress - tickLevel) < this.valuePerPixel) {
                if (this.reversed ? progress >= tickLevel : progress <= tickLevel) {
                    snapped = true;
                }

                if (snapped && this.stickEnabled) {
                    if (this.getXVelocity() <= this.velocityThreshold) {
                        if (this.stretching) {
                            this.targetProgress = value;
                            break;
                        }

                        this.targetProgress = tickLevel;
                        break;
                    }

                    snapped = false;
                    break;
                }
            }
        }

        // An unstuck drag uses its computed position; a stuck one that differs from the tick
        // animates over 50 ms from the position to the tick, reusing one animator.
        if (!snapped && this.pendingEnable) {
            this.targetProgress = progress;
        } else if (this.stickEnabled && snapped && this.pendingEnable && progress != this.targetProgress && !this.stretching) {
            ValueAnimator animator = this.progressAnimator;
            if ((animator == null || !animator.isRunning())
                    && this.getXVelocity() <= this.velocityThreshold
                    && (!this.isStretchEnabled() || !this.stretching || this.targetProgress != 0)) {
                ValueAnimator current = this.progressAnimator;
                if (current == null) {
                    this.progressAnimator = ValueAnimator
                            .ofFloat((float) progress, (float) this.targetProgress);
                    this.progressAnimator.setInterpolator(this.interpolator);
                    this.progressAnimator.setDuration(50L);
                    this.progressAnimator.addUpdateListener(new SeekBarAnimatorUpdater(this, 0));
                    this.progressAnimator.addListener(new SeekBarAnimatorListener(this, 0));
                } else {
                    current.setFloatValues((float) progress, (float) this.targetProgress);
                }

                if (this.progressAnimator.isRunning()) {
                    this.progressAnimator.cancel();
                }

                this.progressAnimator.start();
            }
        }

        // Tick rounding applies only when requested, sticking is on and no stretch runs.
        if (snapToTick && this.stickEnabled && !this.stretching) {
            this.setProgress(this.progressToTickLevel(this.targetProgress), fromUser);
        } else {
            this.setProgress(this.targetProgress, fromUser);
        }

        ValueAnimator animator = this.progressAnimator;
        // Feedback waits while the stick animation runs, so it fires once the value settles.
        if ((animator == null || !animator.isRunning()) && this.stickEnabled && !this.stretching && animate) {
            this.updateTickSnap(this.targetProgress);
        }

        this.setStretchThumbPos(this.getWidth(), this.getThumb(), this.getScale(), Integer.MIN_VALUE);
        if (notify) {
            this.notifyTickChanged(animate, this.forceCallback);
        }
    }

    /**
     * The flag is read by onAttachedToWindow, so it affects later attaches only.
     */
    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
        androidx.preference.LogJoiner.m(" setAllowRefreshColorWhenAttach allow:", "VAbsSeekbarNewStyle_vseekbar_7.0.0.10", allow);
        this.refreshOnAttach = allow;
    }

    @Override
    public void setAnimDistance(int distance) {
    }

    @Override
    public void setCalculateMode(int calculateMode) {

    }

    @Override
    public void setClipThumbRect(boolean clip) {
        this.clipThumbRect = clip;
        this.invalidate();
    }

    @Override
    public void setEnableHighlightProgress(boolean enableHighlightProgress) {
        this.highlightEnabled = enableHighlightProgress;
    }

    @Override
    public void setEnableStick(boolean enableStick) {
        this.stickEnabled = enableStick;
    }

    @Override
    public void setFollowSystemTalkback(boolean follow) {
    }

    /**
     * Only an actual change triggers a redraw.
     */
    public void setForceShowTickMark(boolean forceShowTickMark) {
        if (this.forceShowTicks != forceShowTickMark) {
            this.forceShowTicks = forceShowTickMark;
            this.invalidate();
        }
    }

    @Override
    public void setKeyProgressIncrement(int increment) {
    }

    @Override
    public void setMinSlidingValue(int value) {
    }

    @Override
    public void setNeedMinSlidingValue(boolean need) {
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    }

    @Override
    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        this.immediateProgress = progressChangeImmediately;
    }

    @Override
    public void setShowBorderLight(boolean show) {
        this.showBorderLight = show;
    }

    @Override
    public void setShowTickMark(boolean showTickMark) {
    }

    /**
     * Tick levels are rebuilt right away, not on the next draw, and an accessibility helper for
     * the new count is installed.
     */
    @Override
    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        this.tickLevelsDirty = true;
        this.computeTickLevels();
        androidx.core.view.ViewCompatHelper.h(this, new AccessibilityHelper(7, this));
    }

    @Override
    public void setTickProgress(int[] progress) {
    }

    /**
     * Marks colours as applied and stores the colour.
     */
    @Override
    public void setToastColor(int color) {
        this.colorsApplied = true;
        this.toastColor = color;
        com.torviria.core.utils.SystemStyleConfig.h();
        com.torviria.core.utils.SystemStyleConfig.e();
        int version = com.torviria.core.utils.SystemStyleConfig.d;
    }

    @Override
    public void setToastListener(ToastListener listener) {
    }

    @Override
    public void setToastTextColor(int color) {

    }

    public void setVelocityThreshold(int threshold) {
        this.velocityThreshold = threshold;
    }

    public final void startStretch() {
        // Stretching applies only to the interactive, thumb-centred minelin style. The legacy theme
        // marks the stretch as pending but does not animate it.
        if (this.allowStretch && this.progressInThumbCenter && !this.customProgressFlag && this.minelinStyle) {
            // Settings are loaded first because the release animator below uses the stretch
            // interpolator and animStartTime.
            this.setupMinelinTheme();
            this.pendingStretch = true;
            if (!this.legacyTheme) {
                // The animator is created once, from 0 to 1 over animStartTime, and restarted on
                // each stretch.
                if (this.releaseAnimator == null) {
                    this.releaseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    this.releaseAnimator.setInterpolator(this.stretchInterpolator);
                    this.releaseAnimator.setDuration(this.animStartTime);
                    this.releaseAnimator.addUpdateListener(new SeekBarAnimatorUpdater(this, 1));
                }
                this.releaseAnimator.start();
            }
        }
    }

    /**
     * Maps a touch x coordinate to a progress value.
     */
    public final float xToProgress(float x) {
        // Clamps x to the padded track and maps it to a fraction, mirrored in RTL, then to the
        // value range. In LTR with width 300, 10 pixel padding each side and range 0 to 100, x =
        // 150 gives 140 / 280 = 0.5, so 50; in RTL, x = 150 gives (280 - 150 + 10) / 280 = 0.5
        // too.
        int width = getWidth();
        int trackWidth = width - getPaddingLeft() - getPaddingRight();
        float progress = 0f;
        if (isLayoutRtl() && mirrorForRtl) {
            if (x > width - getPaddingLeft()) {
                progress = 0;
            } else if (x < getPaddingLeft()) {
                progress = 1;
            } else {
                progress = (float) (trackWidth - x + (float) getPaddingLeft()) / (float) trackWidth;
            }
        } else {
            if (x < getPaddingLeft()) {
                progress = 0;
            } else if (x > width - getPaddingRight()) {
                progress = 1;
            } else {
                progress = (float) (x - getPaddingLeft()) / (float) trackWidth;
            }
        }

        return progress * (getMax() - getMinCompat()) + getMinCompat();
    }

    @Override
    public final boolean isMinelinMode() {
        return true;
    }

    /**
     * Has three paths. With animate and allowSnap, it animates from current progress (or from the
     * running animation's end) to the touch value or its tick level. Outside a touch, it animates
     * current progress to its own tick level, or to the touch value when sticking is off. During a
     * drag, it jumps straight to the touch tick when that is more than one tick away, then applies
     * the raw touch value through setProgressInternal.
     */
    public final void updateProgressFromEvent(MotionEvent event, boolean animate) {
        float touchProgress = xToProgress(Math.round(event.getX()));
        if (animate && this.allowSnap) {
            float start = (float) this.getProgress();
            if (this.immediateProgress && this.pendingProgress != -1.0F) {
                ValueAnimator animator = this.smoothProgressAnimator;
                if (animator != null && animator.isRunning()) {
                    start = this.pendingProgress;
                }
            }

            float tickLevel = this.progressToTickLevel(Math.round(touchProgress));
            this.animateProgress(start, !this.stickEnabled ? Math.round(touchProgress) : tickLevel);
            return;
        }

        if (!this.pendingEnable) {
            float start = (float) this.getProgress();
            float tickLevel = this.progressToTickLevel(Math.round(start));
            this.animateProgress(start, !this.stickEnabled ? Math.round(touchProgress) : tickLevel);
            return;
        }

        if (Math.abs(this.progressToTickIndex((int) touchProgress) - this.progressToTickIndex(this.getProgress())) > 1) {
            this.setProgress(this.progressToTickLevel(Math.round(touchProgress)));
        }
        this.progressToTickLevel(Math.round(touchProgress));
        this.setProgressInternal(Math.round(touchProgress), true, false, false, true);
    }

    /**
     * The thumb and tick mark are drawn by this view, so their invalidations must be accepted
     * here.
     */
    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        return drawable == this.thumb || drawable == this.tickMark || super.verifyDrawable(drawable);
    }

    /**
     * Triggers the tick feedback when the progress settles close to a tick.
     */
    public final void updateTickSnap(int targetProgress) {
        // Repeated values do nothing, so feedback fires at most once per distinct settled value.
        if (this.lastSnappedValue == targetProgress) {
            return;
        }

        this.lastSnappedValue = targetProgress;

        // 離開上次觸發的位置夠遠後，允許再次觸發
        if (Math.abs(targetProgress - this.pressedTick) > this.valuePerPixel && this.pressedTick != -1) {
            // Feedback on the same tick is re-armed once progress moves more than valuePerPixel
            // away from where it last fired.
            this.tickPressed = true;
        }

        int tickIndex = this.progressToTickIndex(Math.round((float) targetProgress));

        // 由寬度計算出 snapRange，確保觸發回饋的拖曳距離是一致的
        int trackWidth = this.getWidth() - getPaddingEnd() - getPaddingStart();
        // With a range of 100 and a 500 pixel track this is SNAP_RANGE / 5 in integer arithmetic;
        // with no width, the previous range is kept.
        if (trackWidth > 0) {
            this.tickSnapRange = (this.getMax() - getMinCompat()) * SNAP_RANGE / trackWidth;
        }

        // Fires only for a valid tick index within the snap range that is a new tick or has been
        // re-armed, then records it so the same tick stays silent.
        if (tickIndex != -1
                && Math.abs(targetProgress - this.tickLevels[tickIndex]) < this.tickSnapRange
                && (this.lastTick != tickIndex || this.tickPressed)) {

            this.vibrateOnStretch();
            this.lastTick = tickIndex;
            this.tickPressed = false;
            this.pressedTick = targetProgress;
        }

    }

    /**
     * Equal start and end values do nothing. The interpolator, duration and one reused animator
     * are set up on first use; a running animation is cancelled and restarted from startValue.
     * pendingProgress records the end so a later call can continue from it.
     */
    public final void animateProgress(float startValue, float endValue) {
        if (startValue == endValue) {
            return;
        }
        if (this.interpolator == null) {
            this.interpolator = (PathInterpolator) AnimationUtils
                    .loadInterpolator(this.getContext(), 2130772063);
        }

        if (this.smoothProgressDuration == -1) {
            this.smoothProgressDuration = this.resMapContext.getResources().getInteger(2131427379);
        }

        if (this.smoothProgressAnimator == null) {
            this.smoothProgressAnimator = ValueAnimator.ofFloat();
            this.smoothProgressAnimator.setInterpolator(this.interpolator);
            this.smoothProgressAnimator.setDuration((long) this.smoothProgressDuration);
            this.smoothProgressAnimator.addUpdateListener(new SeekBarAnimatorUpdater(this, 2));
            this.smoothProgressAnimator.addListener(new SeekBarAnimatorListener(this, 1));
        }

        this.pendingProgress = endValue;
        ValueAnimator animator = this.smoothProgressAnimator;
        if (animator != null) {
            if (animator.isRunning()) {
                this.smoothProgressAnimator.cancel();
            }

            this.smoothProgressAnimator.setFloatValues(startValue, endValue);
            this.smoothProgressAnimator.start();
        }

        Math.round(endValue);
        Math.round(startValue);
    }

    @Override
    public void setToastListener(ToastAction listener) {
    }

    @Override
    public void setToastListener(ToastCallback listener) {
    }

    /**
     * Sets nothing itself; all fields keep their defaults until the base class or setters change
     * them.
     */
    public AbsSeekBarNewStyle(Context context, int style) {
        super(context, style);
    }
}
