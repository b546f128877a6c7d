/*
 * Turns touches and key presses into seekbar progress on top of SeekbarColorEffect, with optional
 * snapping to tick positions and an animated jump on taps. onTouchEvent decides whether a gesture
 * is a tap, a horizontal drag, or a vertical scroll handed back to the parent. It then calls
 * trackTouch, which maps the x coordinate to an internal progress, clamps it, snaps it and passes
 * it to setProgressAndNotify. setProgressAndNotify stores the value, moves the thumb and reports
 * it to the listener. Press feedback starts a stretch animation, and dismissToast removes the
 * popup when a stretching gesture ends, the view hides or window focus is lost.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import androidx.core.view.ViewCompatHelper;
import androidx.core.widget.PostedTaskRunnable;

import app.analytics.DeviceHelper;
import app.menu.MultiTaskRunnable;
import app.rename.AnimatorCallbackAdapter;
import app.sheet.AccessibilityHelper;
import util.CommonUtils;

import androidx.preference.LogJoiner;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.SystemStyleConfig;

import java.util.List;

/**
 * Base for the minelin seekbars. In mode 2 callers see progress in the real range [realMin, max],
 * while the stored progress lives in the internal range [minCompat, max]. getProgress, setProgress
 * and setTickProgress convert at that boundary.
 */
public abstract class BaseMinelinSeekbar extends SeekbarColorEffect {
    /**
     * Compared against 500 by announceProgress and the boolean setAccessibilityUpdateTime; only
     * those two gates read it.
     */
    public long accessibilityUpdateTime;
    public ValueAnimator progressAnimator2;
    /**
     * Step, in internal units, applied by onKeyDown for each arrow or plus/minus key press.
     */
    public int keyStep;
    /**
     * Y coordinate recorded on ACTION_DOWN; later moves compare against it to detect a vertical
     * scroll.
     */
    public float downY;
    public boolean dragging;
    public long lastUpdateTime;
    /**
     * X position seen by the previous drag-mode snapToTickValue call; comparing it with
     * stretchBaseOffset tells which way the finger is moving.
     */
    public float lastRawPosition;
    public Handler handler;
    public PostedTaskRunnable dismissRunnable;
    /**
     * Time of ACTION_DOWN, recorded only while touch exploration is active; it is the base for
     * touchHoldDuration.
     */
    public long touchDownTime;
    /**
     * Milliseconds the finger has been held, updated on moves until it passes 1500 and reset to 0
     * on ACTION_UP.
     */
    public long touchHoldDuration;
    /**
     * Set once a move is handed to the parent as a vertical scroll; the rest of that gesture
     * returns false until UP or CANCEL clears it.
     */
    public boolean scrollingIntercepted;
    public int touchSlop2;
    /**
     * Tick positions in internal progress units; in mode 2 they are converted when set.
     */
    public int[] tickProgress;
    public boolean tickDirty;
    public boolean snapToTicks;
    /**
     * Minimum distance, in progress units, within which a value snaps to a tick; recomputed on
     * every snap call and never below 1.
     */
    public int snapThreshold;
    /**
     * Lower bound for touch-derived progress when needMinSlidingValue is set, held in caller
     * (real) units.
     */
    public int minSlidingValue;
    public boolean followTalkback;
    public boolean needMinSlidingValue;
    public boolean clickAnimEnable;
    /**
     * Result flag of the last snapToTickValue call; trackTouch reads it to decide on a vibration.
     */
    public boolean snapped;
    public PathInterpolator progressInterpolator;
    public boolean refreshPending;
    public int animDuration2;
    /**
     * Target value of the tap animation, already snapped to a tick if one was near.
     */
    public float pendingSnappedValue;
    /**
     * Calculation mode; 2 turns on the conversion between the real and internal ranges, and 0 lets
     * setMin reach the superclass.
     */
    public int mode;
    public int toastColor;

    public BaseMinelinSeekbar(Context context, int i) {
        super(context, i);
    }

    /**
     * Writes only a fixed log line; the touch paths call it at the points where a toast would be
     * triggered.
     */
    public static void logTriggerToast() {
        WidgetLogUtils.b("BaseMinelinSeekbar_vseekbar_7.0.0.10", " triggerToast is not ToastEnabled or is not isOverSeas6");
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean z) {
    }

    /**
     * Lays out the track and thumb for width i. The track is vertically centred with height
     * trackHeight, starts leftStretchDistance pixels left of zero and is widened by
     * getStretchWidth. For example, a view 48 high with trackHeight 4 gets top 22 and bottom 26.
     */
    @Override
    public final void updateThumbDrawableSize(int i, int i2) {
        if (this.thumb != null) {
            super.updateThumbDrawableSize(i, i2);
            Drawable progressDrawable = getCurrentDrawableCompat();
            Drawable thumb = this.thumb;
            // The thumb height used for centring comes from thumbWidth, falling back to the
            // drawable's intrinsic height when that field is 0.
            int height = this.thumbWidth;
            if (height == 0) {
                height = thumb.getIntrinsicHeight();
            }
            int progressHeight = this.trackHeight;
            int progressTop = (getHeight() - progressHeight) / 2;
            int thumbTop = (getHeight() - height) / 2;
            if (progressDrawable != null) {
                int paddingLeft = i - getPaddingRight() - getPaddingLeft();
                int progressRight = getStretchWidth() + paddingLeft;
                int progressLeft = -this.leftStretchDistance;
                progressRight -= this.leftStretchDistance;
                // In enhanced mode, layer min(n-1, 2) of a layered progress drawable gets the same
                // bounds as the whole drawable, so the highlight layer tracks the stretched track.
                if (SeekBarDrawables.enhancedMode && (progressDrawable instanceof LayerDrawable)) {
                    LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                    int max = Math.min(layerDrawable.getNumberOfLayers() - 1, 2);
                    if (max > 0) {
                        Drawable mHighLightProgressDrawable = layerDrawable.getDrawable(max);
                        if (mHighLightProgressDrawable != null) {
                            mHighLightProgressDrawable.setBounds(progressLeft, progressTop, progressRight, progressHeight + progressTop);
                        }
                        layerDrawable.setDrawable(max, mHighLightProgressDrawable);
                    }
                }
                progressDrawable.setBounds(progressLeft, progressTop, progressRight, progressHeight + progressTop);
            }
            if (thumb != null) {
                setStretchThumbPos(i, thumb, getScale(), thumbTop);
            }
        }
    }

    @Override
    public void setEnableHighlightProgress(boolean z) {
    }

    @Override
    public final void drawBorderLight(Canvas canvas) {
        drawThumb(canvas);
    }

    @Override
    public void setEnableStick(boolean z) {
    }

    /**
     * Draws the track background, then one tick mark per tickProgress entry. Spacing is content
     * width divided by (max - minCompat) per unit. With 200 px and a range of 100, ticks 0, 50 and
     * 100 land at 0, 100 and 200 px.
     */
    @Override
    public final void drawThumb2(Canvas canvas) {
        drawProgressBackground(canvas);
        if (this.tickProgress != null && this.tickMark != null) {
            if (this.tickDirty) {
                this.tickDirty = false;
            }
            FontCallbackAndHelpers.V(canvas);
            int length = this.tickProgress.length;
            if (length > 0) {
                int intrinsicWidth = this.tickMark.getIntrinsicWidth();
                int intrinsicHeight = this.tickMark.getIntrinsicHeight();
                int i = 1;
                // The tick drawable is centred on the origin; a negative intrinsic size falls back
                // to a half-extent of 1.
                int i2 = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                if (intrinsicHeight >= 0) {
                    i = intrinsicHeight / 2;
                }
                this.tickMark.setBounds(-i2, -i, i2, i);
                float width = ((float) ((getWidth() - getPaddingLeft()) - getPaddingRight())) / ((float) (getMax() - getMinCompat()));
                // save and restoreToCount keep the cumulative translations below from leaking into
                // later drawing on the same canvas.
                int save = canvas.save();
                // Moves the origin to the left content edge plus half a tick and to the vertical
                // middle of the content area, then on to the first tick.
                canvas.translate((float) (getPaddingLeft() + i2), (float) ((int) (((float) ((getHeight() - getPaddingTop()) - getPaddingBottom())) / 2.0f)));
                canvas.translate(((float) (this.tickProgress[0] - getMinCompat())) * width, 0.0f);
                int i3 = 0;
                while (i3 < length) {
                    if (i3 == length - 1) {
                        // A tick at exactly max is pulled back by one full tick width so it stays
                        // inside the track.
                        if (this.tickProgress[i3] == getMax()) {
                            canvas.translate((float) (-intrinsicWidth), 0.0f);
                        }
                        // In enhanced mode the canvas is still stepped through each position, but
                        // no marks are drawn.
                        if (!SeekBarDrawables.enhancedMode) {
                            this.tickMark.draw(canvas);
                        }
                    } else {
                        if (!SeekBarDrawables.enhancedMode) {
                            this.tickMark.draw(canvas);
                        }
                        canvas.translate(((float) (this.tickProgress[i3 + 1] - this.tickProgress[i3])) * width, 0.0f);
                    }
                    i3++;
                }
                canvas.restoreToCount(save);
            }
        }
    }

    @Override
    public void setShowTickMark(boolean z) {
    }

    @Override
    public int getCurrentTickLevel() {
        return 0;
    }

    @Override
    public void setTickCount(int i) {
    }

    @Override
    public void setKeyProgressIncrement(int i) {
    }

    /**
     * Stored progress is internal; in mode 2 it is mapped back to the real range before being
     * returned.
     */
    @Override
    public synchronized int getProgress() {
        return this.mode == 2 ? toDisplayProgress(getProgressInternal()) : getProgressInternal();
    }

    /**
     * Sets progress to i offset by setMinValue without animation and repositions the thumb. The
     * listener gets fromUser false, and only when the offset value differs from the previous
     * internal progress. In mode 2 the reported value is recomputed from the new internal
     * progress.
     */
    @Override
    public final void onToastShown(int i) {
        int progressInternal = getProgressInternal();
        int progress = i + this.setMinValue;
        setProgress(progress, false);
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        int i2 = progress - this.setMinValue;
        if (i2 != progressInternal) {
            if (this.mode == 2) {
                i2 = toDisplayProgress((float) getProgressInternal()) - this.setMinValue;
            }
            if (this.seekBarChangeListener != null) {
                this.seekBarChangeListener.onProgressChanged(i2, false);
            }
        }
    }

    @Override
    public void setTickContentDes(List list) {
    }

    /**
     * In mode 2 each tick is converted from real to internal units into a new array; otherwise the
     * caller's array is stored as is. A non-empty array also fetches the system Vibrator once for
     * tick haptics.
     */
    @Override
    public void setTickProgress(int[] iArr) {
        // Enhanced mode returns early unless isNotCompatible reports true, leaving the previous
        // ticks untouched.
        if (SeekBarDrawables.enhancedMode && !isNotCompatible()) {
            WidgetLogUtils.b("BaseMinelinSeekbar_vseekbar_7.0.0.10", " setTickProgress isOverSeas and not is OverSeas6 return");
            return;
        }
        if (this.mode == 2) {
            if (iArr != null && iArr.length > 0) {
                this.tickProgress = new int[iArr.length];
                for (int i = 0; i < iArr.length; i++) {
                    this.tickProgress[i] = toInternalProgress((float) iArr[i]);
                }
            } else {
                this.tickProgress = iArr;
            }
        } else {
            this.tickProgress = iArr;
        }
        this.tickDirty = true;
        if (!(iArr == null || iArr.length <= 0 || this.vibrator != null)) {
            this.vibrator = getContext().getSystemService(Vibrator.class);
        }
        invalidate();
    }

    @Override
    public final void updateTickMarkDrawable(int i, int i2) {
        super.updateTickMarkDrawable(i, i2);
        if (this.tickMark != null) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(2131167160);
            SeekBarDrawables.createShapeDrawable(dimensionPixelSize, dimensionPixelSize, i, false);
            SeekBarDrawables.createShapeDrawable(dimensionPixelSize, dimensionPixelSize, i2, false);
        }
    }

    /**
     * Ignores both flags: it always animates and always notifies, even when the value did not
     * change.
     */
    @Override
    public final void updateProgressState(int i, boolean z, boolean z2) {
        setProgressAndNotify(i, true, false);
    }

    @Override
    public void setCalculateMode(int i) {
        WidgetLogUtils.a("BaseMinelinSeekbar_vseekbar_7.0.0.10 setCalculateMode mode:" + i);
        this.mode = i;
    }

    /**
     * Stores an internal value directly through the superclass, bypassing the mode 2 conversion in
     * setProgress.
     */
    public final synchronized void setProgressInternal(int i, boolean z) {
        super.setProgress(i, z);
    }

    /**
     * i must already be an internal value. z is the animate flag, and z2 forces a listener call
     * even when the value is unchanged. The listener receives the real value minus setMinValue,
     * with fromUser true, and the accessibility timestamp is refreshed.
     */
    public final void setProgressAndNotify(int i, boolean z, boolean z2) {
        int progressInternal = getProgressInternal();
        setProgressInternal(i, z);
        // Integer.MIN_VALUE is passed as the vertical position, so only the horizontal thumb
        // position is driven by the new progress here.
        setStretchThumbPos(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        if (i != progressInternal || z2) {
            if (this.mode == 2) {
                i = toDisplayProgress(i);
            }
            if (this.seekBarChangeListener != null) {
                this.seekBarChangeListener.onProgressChanged(i - this.setMinValue, true);
            }
            WidgetLogUtils.a("BaseMinelinSeekbar_vseekbar_7.0.0.10 setProgressInternal mOnSeekBarChangeListener.onProgressChanged fromUser:" + true);
            setAccessibilityUpdateTime(true);
        }
    }

    /**
     * Returns f moved onto a nearby tick, or unchanged. The threshold is the progress range times
     * r(10 for a tap, 2 for a drag) divided by the track width. When the width is 0 it is
     * range/100 instead, so a range of 100 gives 1.
     */
    public final float snapToTickValue(float f, boolean z) {
        this.snapped = false;
        if (this.tickProgress == null || !this.snapToTicks) {
            return f;
        }
        int i;
        int i2;
        int width = (getWidth() - getPaddingEnd()) - getPaddingStart();
        if (width > 0) {
            i = Math.round(((float) (getMax() - getMinCompat())) * CommonUtilsAliases.r(z ? 10 : 2) / ((float) width));
        } else {
            i = Math.round(((float) (getMax() - getMinCompat())) / 100.0f);
        }
        this.snapThreshold = i;
        // Clamping to 1 keeps snapping possible on very small ranges or wide tracks, where the
        // rounded threshold would be 0.
        this.snapThreshold = Math.max(1, this.snapThreshold);
        float f2 = f;
        int length;
        // Tap mode: the value snaps to any tick within the threshold, and because the loop does
        // not stop, a later matching tick can override an earlier one.
        if (z) {
            length = this.tickProgress.length;
            i2 = 0;
            while (i2 < length) {
                if (Math.abs(f2 - ((float) this.tickProgress[i2])) < ((float) this.snapThreshold)) {
                    f2 = (float) this.tickProgress[i2];
                    this.snapped = true;
                }
                i2++;
            }
            return f2;
        } else if (this.stretchBaseOffset < this.lastRawPosition) {
            i = 1;
        } else {
            i = 0;
        }
        this.lastRawPosition = this.stretchBaseOffset;
        length = this.tickProgress.length;
        i2 = 0;
        while (i2 < length) {
            if (Math.abs(f2 - ((float) this.tickProgress[i2])) < ((float) this.snapThreshold)) {
                if (isLayoutRtl() && this.mirrorForRtl) {
                    if (i != 0) {
                        if (f2 < ((float) this.tickProgress[i2])) {
                            this.snapped = true;
                        }
                    } else if (f2 > ((float) this.tickProgress[i2])) {
                        this.snapped = true;
                    }
                } else if (i != 0) {
                    if (f2 > ((float) this.tickProgress[i2])) {
                        this.snapped = true;
                    }
                } else if (f2 < ((float) this.tickProgress[i2])) {
                    this.snapped = true;
                }
                if (this.snapped) {
                    f2 = (float) this.tickProgress[i2];
                }
            }
            i2++;
        }
        return f2;
    }

    /**
     * Posts a spoken percentage when touch exploration is active, the system talkback setting is
     * not followed, and either the update time exceeds 500 or z forces it. For internal 55 with
     * minCompat 10 and max 100 the text is (45/90)*100 = "50.0".
     */
    public final void announceProgress(boolean z) {
        if (!this.followTalkback && (this.accessibilityUpdateTime > 500 || z) && isTalkbackTouchActive()) {
            String str = "";
            if (CommonUtils.isBlankOrNull(str)) {
                String percentText = "" + (double) (getProgressInternal() - getMinCompat()) / (getMax() - getMinCompat()) * 100.0d;
                if (!CommonUtils.isBlankOrNull(percentText)) {
                    post(new MultiTaskRunnable(this, 17, percentText));
                    return;
                }
            } else if (!CommonUtils.isBlankOrNull(str)) {
                post(new MultiTaskRunnable(this, 17, str));
            }
        }
    }

    // Maps a value from the real [realMin, max] range onto the internal [minCompat, max] range.
    public final int toInternalProgress(float f) {
        int max = getMax();
        int realMin = getRealMin();
        int minCompat = getMinCompat();
        return Math.round((((float) (max - minCompat)) * ((f - ((float) realMin)) / ((float) (max - realMin)))) + ((float) minCompat));
    }

    // Maps a value from the internal [minCompat, max] range back onto the real [realMin, max] range.
    public final int toDisplayProgress(float f) {
        // Inverse of toInternalProgress: with the same bounds, internal 55 maps to
        // 100*((55-10)/90)+0 = 50; rounding can shift a value by one after a round trip.
        int max = getMax();
        int realMin = getRealMin();
        return Math.round((((float) (max - realMin)) * ((f - ((float) getMinCompat())) / ((float) (max - getMinCompat())))) + ((float) realMin));
    }

    @Override
    public void setProgressChangeImmediately(boolean z) {
    }

    @Override
    public void setCurrentTickLevel(int i) {
    }

    /**
     * Cancels any pending dismiss task first so it cannot fire later. The popup is closed only
     * when no custom anchor is set. In enhanced mode nothing happens unless isNotCompatible
     * reports true.
     */
    public final void dismissToast() {
        if (SeekBarDrawables.enhancedMode && !isNotCompatible()) {
            WidgetLogUtils.b("BaseMinelinSeekbar_vseekbar_7.0.0.10", " dismissToast isOverSeas but is not isOverSeas6 return ");
            return;
        }
        if (this.handler != null && this.dismissRunnable != null) {
            this.handler.removeCallbacks(this.dismissRunnable);
        }
        if (hasCustomAnchor()) {
            return;
        }
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public int getKeyProgressIncrement() {
        return 0;
    }

    @Override
    public int getTickCount() {
        return 0;
    }

    /**
     * Only stores the flag; showPressFeedback and the touch paths read isShowStretch through the
     * superclass.
     */
    @Override
    public void setShowBorderLight(boolean z) {
        this.isShowStretch = z;
    }

    @Override
    public void setFollowSystemTalkback(boolean z) {
        LogJoiner.m(" setFollowSystemTalkback:", "BaseMinelinSeekbar_vseekbar_7.0.0.10", z);
        this.followTalkback = z;
    }

    @Override
    public void setClipThumbRect(boolean z) {
        this.isClipEnabled = z;
        invalidate();
    }

    @Override
    public void setAnimDistance(int i) {
    }

    /**
     * True only when accessibility and touch exploration are both on, this view holds
     * accessibility focus, and the system talkback setting is not being followed.
     */
    public final boolean isTalkbackTouchActive() {
        return this.accessibilityManager != null && this.accessibilityManager.isEnabled() && !this.followTalkback && this.accessibilityManager.isTouchExplorationEnabled() && isAccessibilityFocused();
    }

    /**
     * Only mode 0 forwards the minimum to the superclass; every mode records it as realMin, which
     * the range conversions use.
     */
    @Override
    public synchronized void setMin(int i) {
        if (this.mode == 0) {
            super.setMin(i);
        }
        // In enhanced mode the key increment is retuned to about a twentieth of the range when
        // keyStep is 0 or would need more than 20 presses. For example, a range of 200 with
        // keyStep 5 asks for an increment of 10.
        if (SeekBarDrawables.enhancedMode) {
            int max = getMax() - getMinCompat();
            int step = this.keyStep;
            if (step == 0 || max / step > 20) {
                setKeyProgressIncrement(Math.max(1, Math.round(((float) max) / 20.0f)));
            }
        }
        this.realMin = i;
        if (this.needMinSlidingValue) {
            this.minSlidingValue = i;
        }
    }

    /**
     * Handles DPAD_LEFT and MINUS as a decrement, and DPAD_RIGHT, EQUALS and PLUS as an increment,
     * each by keyStep in internal units. A right-to-left layout flips the sign, and other keys
     * fall through to the superclass.
     */
    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (isEnabled()) {
            int keyProgressIncrement;
            if (i == 21) {
                keyProgressIncrement = -this.keyStep;
                if (isLayoutRtl()) {
                    keyProgressIncrement = -keyProgressIncrement;
                }
                updateProgressState(getProgressInternal() + keyProgressIncrement, true, true);
                return true;
            } else if (i == 22) {
                keyProgressIncrement = this.keyStep;
                if (isLayoutRtl()) {
                    keyProgressIncrement = -keyProgressIncrement;
                }
                updateProgressState(getProgressInternal() + keyProgressIncrement, true, true);
                return true;
            } else if (i == 69) {
                keyProgressIncrement = -this.keyStep;
                if (isLayoutRtl()) {
                    keyProgressIncrement = -keyProgressIncrement;
                }
                updateProgressState(getProgressInternal() + keyProgressIncrement, true, true);
                return true;
            } else if (i == 70 || i == 81) {
                keyProgressIncrement = this.keyStep;
                if (isLayoutRtl()) {
                    keyProgressIncrement = -keyProgressIncrement;
                }
                updateProgressState(getProgressInternal() + keyProgressIncrement, true, true);
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Horizontal padding is reset to 0, or to trackMinHeight when stretching is allowed. The width
     * is the drawable's intrinsic width clamped between the min and max widths. The height is the
     * larger of the thumb height and the clamped drawable height.
     */
    @Override
    public final synchronized void onMeasure(int i, int i2) {
        int thumbHeight;
        int paddingTop;
        Drawable currentDrawableCompat = getCurrentDrawableCompat();
        if (!this.allowStretch) {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        } else {
            setPadding(this.trackMinHeight, getPaddingTop(), this.trackMinHeight, getPaddingBottom());
        }
        int i3 = 0;
        // On a tablet in enhanced mode the thumb always reserves thumbMaxSize; otherwise the
        // intrinsic thumb height is used, raised to at least thumbMaxSize.
        if (SeekBarDrawables.enhancedMode && DeviceHelper.isDeviceType("tablet")) {
            thumbHeight = this.thumbMaxSize;
        } else {
            Drawable thumb = this.thumb;
            if (thumb == null) {
                thumbHeight = 0;
            } else {
                thumbHeight = thumb.getIntrinsicHeight();
            }
            if (thumbHeight < this.thumbMaxSize) {
                thumbHeight = this.thumbMaxSize;
            }
        }
        if (currentDrawableCompat != null) {
            // Despite its name, paddingTop holds the clamped content width here.
            paddingTop = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), currentDrawableCompat.getIntrinsicWidth()));
            i3 = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), currentDrawableCompat.getIntrinsicHeight())));
        } else {
            paddingTop = 0;
        }
        setMeasuredDimension(View.resolveSizeAndState((getPaddingLeft() + getPaddingRight()) + paddingTop, i, 0), View.resolveSizeAndState((getPaddingTop() + getPaddingBottom()) + i3, i2, 0));
    }

    /**
     * Disabled or untouchable views return false so the event goes elsewhere. Every handled event
     * also reaches the superclass before true is returned.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled() || !this.touchable) {
            return false;
        }
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    // ACTION_CANCEL: ends the gesture like ACTION_UP but without moving progress
                    // to the last touch point.
                    if (action == 3) {
                        // -10000 marks no current drag position for the next direction check in
                        // snapToTickValue.
                        this.stretchBaseOffset = -10000.0f;
                        this.pendingEnable = false;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (this.scrollingIntercepted) {
                            this.scrollingIntercepted = false;
                            return false;
                        }
                        if (this.dragging) {
                            this.dragging = false;
                            stopDragging();
                            setPressed(false);
                        }
                        boolean z = this.pendingStretch;
                        // pendingStretch is read before onTouchUp, since the dismiss decision
                        // depends on whether a stretch was running when the finger lifted.
                        onTouchUp();
                        if (z) {
                            dismissToast();
                        }
                    }
                } else {
                    // ACTION_MOVE: once dragging, the raw x is stored before trackTouch so
                    // snapToTickValue can work out the move direction.
                    if (this.dragging) {
                        this.stretchBaseOffset = motionEvent.getX();
                        trackTouch(motionEvent, false);
                        logTriggerToast();
                        onStretchTouch(motionEvent);
                    } else {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        // A vertical move beyond the slop, or one above the view, gives the
                        // gesture back to the parent unless a stretch has begun.
                        if ((Math.abs(y - this.downY) > ((float) this.touchSlop2) || y < 0.0f) && !this.pendingStretch) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            this.scrollingIntercepted = true;
                            return false;
                        }
                        // A horizontal move beyond the slop from the down x, stored in
                        // stretchScale, starts a drag and notifies onStartTrackingTouch once.
                        if (!this.scrollingIntercepted && Math.abs(x - this.stretchScale) > ((float) this.touchSlop2)) {
                            if (!this.pendingStretch) {
                                showPressFeedback();
                            }
                            logTriggerToast();
                            setPressed(true);
                            if (this.thumb != null) {
                                invalidate(this.thumb.getBounds());
                            }
                            this.dragging = true;
                            if (this.seekBarChangeListener != null) {
                                this.seekBarChangeListener.onStartTrackingTouch();
                            }
                            trackTouch(motionEvent, false);
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            setAccessibilityUpdateTime(true);
                        }
                    }
                    // While touch exploration is active, a hold longer than 1500 ms sends an
                    // accessibility update on every later move; before that only the duration is
                    // updated.
                    if (isTalkbackTouchActive()) {
                        if (this.touchHoldDuration > 1500) {
                            sendAccessibilityUpdate();
                        } else {
                            this.touchHoldDuration = System.currentTimeMillis() - this.touchDownTime;
                        }
                    }
                }
            } else {
                // ACTION_UP: after a drag, the final position is applied first and then dragging
                // stops.
                this.stretchBaseOffset = -10000.0f;
                this.pendingEnable = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (this.scrollingIntercepted) {
                    this.scrollingIntercepted = false;
                    return false;
                }
                if (this.dragging) {
                    trackTouch(motionEvent, false);
                    this.dragging = false;
                    stopDragging();
                    setPressed(false);
                } else {
                    // A tap briefly sets dragging so trackTouch runs as for a drag. It is treated
                    // as a click, which may animate, only when no stretch is in progress.
                    this.dragging = true;
                    trackTouch(motionEvent, !this.pendingStretch);
                    this.dragging = false;
                    if (this.pendingStretch) {
                        stopDragging();
                    }
                }
                boolean wasStretching = this.pendingStretch;
                onTouchUp();
                logTriggerToast();
                if (wasStretching) {
                    dismissToast();
                }
                // A short tap under touch exploration forces a spoken progress update.
                if (this.touchHoldDuration < 1500 && isTalkbackTouchActive()) {
                    announceProgress(true);
                }
                this.touchHoldDuration = 0;
            }
        } else {
            // ACTION_DOWN: touches outside isTouchInRange are refused, so no later events of that
            // gesture arrive.
            if (!isTouchInRange(motionEvent)) {
                return false;
            }
            if (isTalkbackTouchActive()) {
                this.touchDownTime = System.currentTimeMillis();
            }
            System.currentTimeMillis();
            this.pendingEnable = true;
            this.firstStretch = true;
            updateTouchBounds();
            this.stretchScale = motionEvent.getX();
            this.downY = motionEvent.getY();
            int availableWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
            if (isLayoutRtl() && this.mirrorForRtl) {
                // A press within thumbWidth of the thumb position, measured from the mirrored edge
                // in RTL, starts press feedback and keeps the parent from intercepting.
                if (Math.abs(this.stretchScale - getPaddingRight() - availableWidth + this.thumbOffset) <= this.thumbWidth) {
                    showPressFeedback();
                    logTriggerToast();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            } else if (Math.abs(this.stretchScale - getPaddingLeft() - this.thumbOffset) <= this.thumbWidth) {
                showPressFeedback();
                logTriggerToast();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        super.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Stamps lastUpdateTime only when z is true, the update time exceeds 500, and a touch is
     * pending.
     */
    public void setAccessibilityUpdateTime(boolean z) {
        if (this.accessibilityUpdateTime > 500 && z && this.pendingEnable) {
            this.lastUpdateTime = System.currentTimeMillis();
        }
    }

    public void setToastContent(int i) {
    }

    @Override
    public void setToastListener(ToastListener toastListener) {
        if (SeekBarDrawables.enhancedMode && !isNotCompatible()) {
            WidgetLogUtils.b("BaseMinelinSeekbar_vseekbar_7.0.0.10", " setToastListener is OverSeas but is not OverSeas6 return");
        }
    }

    @Override
    public void setToastListener(ToastCallback toastCallback) {
        if (SeekBarDrawables.enhancedMode && !isNotCompatible()) {
            WidgetLogUtils.b("BaseMinelinSeekbar_vseekbar_7.0.0.10", " setToastListener is OverSeas but is not OverSeas6 return");
        }
    }

    @Override
    public void setToastListener(ToastAction toastAction) {
        if (SeekBarDrawables.enhancedMode && !isNotCompatible()) {
            WidgetLogUtils.b("BaseMinelinSeekbar_vseekbar_7.0.0.10", " setToastListener is OverSeas but is not OverSeas6 return");
        }
    }

    @Override
    public void setToastTextColor(int i) {
    }

    /**
     * In mode 2 the value is taken as real and converted to internal before storing.
     */
    @Override
    public synchronized void setProgress(int i) {
        if (this.mode == 2) {
            super.setProgress(toInternalProgress((float) i));
        } else {
            super.setProgress(i);
        }
    }

    @Override
    public final void setProgress(int progress, boolean animate) {
        if (this.mode == 2) {
            super.setProgress(toInternalProgress((float) progress), animate);
            return;
        }
        super.setProgress(progress, animate);
    }

    @Override
    public void setMinSlidingValue(int i) {
        WidgetLogUtils.a("BaseMinelinSeekbar_vseekbar_7.0.0.10 setMinSlidingValue value:" + i);
        this.minSlidingValue = i;
    }

    @Override
    public void setNeedMinSlidingValue(boolean z) {
        WidgetLogUtils.a("BaseMinelinSeekbar_vseekbar_7.0.0.10 setNeedMinSlidingValue needMinSlidingValue:" + z);
        this.needMinSlidingValue = z;
    }

    /**
     * 8 and 4 are GONE and INVISIBLE; hiding the view closes any popup.
     */
    @Override
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        if (i == 8 || i == 4) {
            dismissToast();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (!z) {
            dismissToast();
        }
    }

    /**
     * Runs only for minelin-style bars that allow stretching and have no custom progress, and in
     * enhanced mode only when isNotCompatible reports true. It marks a stretch as pending and
     * plays a 0 to 1 animation unless the legacy theme is set. The animator is built once and
     * reused.
     */
    public final void showPressFeedback() {
        if ((!SeekBarDrawables.enhancedMode || isNotCompatible()) && this.allowStretch && !this.customProgressFlag && this.minelinStyle) {
            onToastHidden();
            this.pendingStretch = true;
            if (!this.legacyTheme) {
                if (this.releaseAnimator == null) {
                    this.releaseAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                    this.releaseAnimator.setInterpolator(this.stretchInterpolator);
                    this.releaseAnimator.setDuration(this.animStartTime);
                    this.releaseAnimator.addUpdateListener(new TickMarkAnimator(this, 0));
                }
                this.releaseAnimator.start();
            }
        }
    }

    @Override
    public void setToastColor(int i) {
        this.colorsApplied = true;
        this.toastColor = i;
        if (SeekBarDrawables.enhancedMode) {
            boolean toastFlag = SystemStyleConfig.a;
        } else {
            SystemStyleConfig.h();
            SystemStyleConfig.e();
            int toastColor = SystemStyleConfig.d;
        }
    }

    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        // Accepting the thumb lets invalidations from the thumb drawable redraw this view.
        return drawable == this.thumb || super.verifyDrawable(drawable);
    }

    /**
     * Maps x to a fraction of the content width: 0 left of the padding, 1 past it, and linear in
     * between, mirrored for RTL. For width 300 with 20 px padding on each side, x = 150 gives
     * 130/260 = 0.5, so progress is minCompat plus half the range.
     */
    public final void trackTouch(MotionEvent motionEvent, boolean z) {
        boolean isNotCompatible = isNotCompatible();
        boolean z2 = this.clickAnimEnable;
        WidgetLogUtils.a("BaseMinelinSeekbar_vseekbar_7.0.0.10 trackTouchEvent isOverSeas6():" + isNotCompatible + " isClick:" + z + " clickAnimEnable:" + z2 + " event:" + motionEvent.toString());
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int width = getWidth();
        int paddingLeft = (width - getPaddingLeft()) - getPaddingRight();
        float f = 1.0f;
        if (isLayoutRtl() && this.mirrorForRtl) {
            if (x > ((float) (width - getPaddingLeft()))) {
                f = 0.0f;
            } else if (!(x < ((float) getPaddingLeft()))) {
                f = ((((float) paddingLeft) - x) + ((float) getPaddingLeft())) / ((float) paddingLeft) + 0.0f;
            }
        } else if (x < ((float) getPaddingLeft())) {
            f = 0.0f;
        } else if (!(x > ((float) (width - getPaddingRight())))) {
            f = (x - ((float) getPaddingLeft())) / ((float) paddingLeft) + 0.0f;
        }
        float progress = (f * ((float) (getMax() - getMinCompat()))) + ((float) getMinCompat()) + 0.0f;
        if (this.needMinSlidingValue) {
            // In mode 2 minSlidingValue is converted to internal units before it is used as the
            // lower bound.
            progress = Math.max((float) (this.mode == 2 ? toInternalProgress((float) this.minSlidingValue) : this.minSlidingValue), progress);
        }
        boolean enhancedMode = SeekBarDrawables.enhancedMode;
        if (enhancedMode && !(com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(this.resMapContext) > 5.0f)) {
            Drawable background = getBackground();
            if (background != null) {
                background.setHotspot(x, y);
            }
        }
        // In enhanced mode, unless isNotCompatible reports true, the raw position is applied
        // directly with no snapping, animation or haptics.
        if (!isNotCompatible() && enhancedMode) {
            setProgressAndNotify(Math.round(progress), false, false);
            return;
        }
        // Click with animation: animates from the current internal value to the snapped target.
        // The animator is cancelled if running and reused with new values. The interpolator and
        // duration are loaded once, with -1 meaning not yet loaded.
        if (z) {
            if (z2) {
                if (this.progressInterpolator == null) {
                    this.progressInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), 2130772063);
                }
                if (this.animDuration2 == -1) {
                    this.animDuration2 = this.resMapContext.getResources().getInteger(2131427379);
                }
                this.pendingSnappedValue = this.tickProgress != null && this.tickProgress.length > 0 ? snapToTickValue(progress, true) : progress;
                float f2 = (float) getProgressInternal();
                if (this.progressAnimator2 != null && this.progressAnimator2.isRunning()) {
                    this.progressAnimator2.cancel();
                }
                if (this.progressAnimator2 == null) {
                    this.progressAnimator2 = ValueAnimator.ofFloat(new float[]{f2, this.pendingSnappedValue});
                    this.progressAnimator2.setInterpolator(this.progressInterpolator);
                    this.progressAnimator2.setDuration((long) this.animDuration2);
                    this.progressAnimator2.addUpdateListener(new TickMarkAnimator(this, 1));
                    this.progressAnimator2.addListener(new AnimatorCallbackAdapter(11, this));
                } else {
                    this.progressAnimator2.setFloatValues(new float[]{f2, this.pendingSnappedValue});
                }
                Math.round(this.pendingSnappedValue);
                Math.round(f2);
                logTriggerToast();
                if (this.progressAnimator2 != null) {
                    this.progressAnimator2.start();
                }
                return;
            }
            // Click without animation: the snapped value is applied at once and dragging is
            // stopped.
            setProgressAndNotify(Math.round(this.tickProgress != null && this.tickProgress.length > 0 ? snapToTickValue(progress, true) : progress), false, false);
            stopDragging();
            return;
        }
        // Drag: snapping uses the direction-aware rule. A vibration fires only when a snap
        // actually changes the stored value, haptics are enabled and a vibrator was obtained.
        if (this.tickProgress != null && this.tickProgress.length > 0) {
            progress = snapToTickValue(progress, false);
        }
        if (this.snapped && progress != ((float) getProgressInternal()) && this.hapticEnabled && this.vibrator != null) {
            vibrateOnStretch();
        }
        setProgressAndNotify(Math.round(progress), false, false);
    }

    /**
     * Overload taking a time value: stores it, then passes this view to ViewCompatHelper.h with a
     * new AccessibilityHelper.
     */
    public void setAccessibilityUpdateTime(long j) {
        this.accessibilityUpdateTime = j;
        ViewCompatHelper.h(this, new AccessibilityHelper(6, this));
    }

    public abstract void stopDragging();
}
