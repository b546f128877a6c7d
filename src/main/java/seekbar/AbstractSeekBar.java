/*
 * Touch handling and thumb animation for a horizontal seek bar built on AbsVSeekBar. onTouchEvent
 * sorts each gesture into one of three cases. A vertical drift hands the gesture back to the
 * parent. A horizontal drag enters tracking through updateThumbPosition and sets progress directly
 * through updateProgressFromTouch. A tap animates progress with positionAnimator to the touched
 * tick level. The flags isPressing, sticky and highlightProgress carry state between touch events
 * and are cleared on up or cancel, where restoreThumb plays the release animation that undoes
 * startPressAnimation. initThumbDrawables loads the thumb, tick and track drawables, recolors
 * named vector paths through reflection and sets the touch slop and thumb sizes that the touch
 * code reads.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import app.rename.AnimatorCallbackAdapter;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResIdUtils;
import com.torviria.core.utils.ThumbPressUpdateListener;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.ai.skillkit.client.MathUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSeekBar extends AbsVSeekBar {

    // cubic-bezier(0.28, 0.40, 0.20, 1.00)
    public static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.28f, 0.40f, 0.20f, 1.00f);

    /**
     * Set by startPressAnimation and cleared by restoreThumb. While true, the move branch never
     * treats the gesture as a vertical drift, and restoreThumb plays the release animation.
     */
    public boolean isPressing;
    /**
     * Built on the first press and reused for every later press. restoreThumb and a tap animation
     * cancel it while it runs.
     */
    public ValueAnimator pressAnimator;
    /**
     * Built lazily by restoreThumb. It runs from 0 to 1 over 250 ms and feeds
     * ThumbAnimatorListener in mode 0.
     */
    public ValueAnimator releaseAnimator2;
    /**
     * Built on the first animated tap. The up and cancel branches check whether it is running
     * before they report the end of tracking.
     */
    public ValueAnimator positionAnimator;

    /**
     * Starts at -1 and holds the tick level of the most recent animated tap.
     */
    public float targetProgress;
    public final PathInterpolator decelerateInterpolator;

    /**
     * The minimum height comes from minHeightPx, or from a dimension resource when minHeightPx is
     * zero or negative. trackHeight, minHeightPx and the view's minimum height all get that same
     * value.
     */
    public AbstractSeekBar(Context context, int styleResId) {
        super(context, styleResId);

        keyStep = 1;
		highlightProgress = false;
        stickOffset = 0.0f;

        // Désactiver les ticks en mode amélioré avec le style minelin
        showTickMarks = !SeekBarDrawables.enhancedMode || !isMinelinMode();

        int minHeight = this.minHeightPx;
        if (minHeight <= 0) {
            minHeight = resMapContext.getResources().getDimensionPixelSize(2131167346);
        }
        trackHeight = minHeight;
        this.minHeightPx = minHeight;
		
		setMinHeight(minHeight);
		
        isPressing = false;
        
        // Initialisation
        targetProgress = -1f;
        decelerateInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    }

    /**
     * setKeyProgressIncrement is a no-op in this class, so the increment always stays 0.
     */
    @Override
    public int getKeyProgressIncrement() {
		// No keyboard increment
        return 0;
    }

    /**
     * Puts the bar in tracking mode: with sticky true, every ACTION_MOVE repositions the thumb
     * directly. The listener is told that tracking started. This pairs with updateTrackLayout.
     */
    @Override
    public final void updateThumbPosition() {
		// Mode tracking
		sticky = true;
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStartTrackingTouch();
        }
	}

    /**
     * Leaves tracking mode and reports the stop. It is called when a drag ends, when a tap ends
     * without an animation running, and on cancel.
     */
    @Override
    public final void updateTrackLayout() {
		// Mode tracking
		sticky = false;
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStopTrackingTouch();
        }
    }

    
    /**
     * A disabled or non-touchable view returns false. The early returns below also return false
     * without calling super. Every other event goes through super.onTouchEvent and returns true.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !touchable) return false;

        int action = event.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                if (!isTouchInRange(event)) {
                    // Hors de la zone tactile
                    return false;
                }
                pendingEnable = true;

                // Décalage entre le toucher et la position actuelle du thumb
                int widthThumbPos = getWidth() - getPaddingLeft() - getPaddingRight();
                if (thumb != null) {
                    float progress = (float) (getProgress() - getMinCompat()) / (getMax() - getMinCompat());
                    float touchXProgress = event.getX() - getPaddingLeft();
                    // Keeps a drag from making the thumb jump to the finger when the touch lands
                    // beside it. Example: width 200, progress 0.5, touch 90 px into the track, so
                    // the offset is 0.5 - 0.45 = 0.05, which is 10 px. If 10 px is more than the
                    // thumb offset, the value is reset to 0.
                    stickOffset = progress - touchXProgress / widthThumbPos;
                    if (Math.abs(stickOffset * widthThumbPos) > getThumbOffset()) {
                        stickOffset = 0.0f;
                    }
                }
                // The down coordinates are kept in stretchScale and downY; the move branch
                // measures drift from them.
                stretchScale = event.getX();
                downY = event.getY();
                float motionX = event.getX();
                // In RTL the thumb's distance stretchDirection is measured from the right edge, so
                // the hit test mirrors it. In both directions, the press animation starts only
                // when the down event lands within thumbWidth of the thumb.
                if (isLayoutRtl() && mirrorForRtl) {
                    float thumbDimen = widthThumbPos - stretchDirection;
                    if (Math.abs(motionX - getPaddingRight() - thumbDimen) <= thumbWidth) {
                        startPressAnimation();
                    }
                } else {
                    if (Math.abs(motionX - getPaddingLeft() - stretchDirection) <= thumbWidth) {
                        startPressAnimation();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                 // After a drag has started, each move maps the finger straight to progress
                 // without animation.
                 if (sticky) {
                    // Reposition thumb
                    updateProgressFromTouch(event, false);
                } else {
                    final float esdx = event.getX();
                    final float ey = event.getY();
                    // minTickGap is the touch slop set in initThumbDrawables. A drift past it, or
                    // a finger above the view, counts as vertical only while no press is running.
                    // highlightProgress then marks the gesture as abandoned, so up and cancel
                    // return early.
                    if ((Math.abs(ey - downY) > minTickGap || ey < 0f) && !isPressing) {
						// Vertical move: hand the gesture back to the parent
						getParent().requestDisallowInterceptTouchEvent(false);
                        highlightProgress = true;
                        return false;
                    } else if (!highlightProgress && Math.abs(esdx - stretchScale) > minTickGap) {
						// Horizontal drag starts
                        if (!isPressing) {
                            startPressAnimation();
                        }
                        setPressed(true);
                        if (thumb != null) {
                            invalidate(thumb.getBounds());
                        }
                        // Entering tracking here sends later moves through the sticky branch
                        // above.
                        updateThumbPosition();
                        // Reposition thumb
                        updateProgressFromTouch(event, false);
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                pendingEnable = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // For an abandoned gesture, the flag is cleared and false is returned without
                // calling super or restoring the thumb.
                if (highlightProgress) {
                    highlightProgress = false;
                    return false;
                }
                // When a drag ends, the release position is applied directly. Then tracking ends
                // and the pressed state is cleared.
                if (sticky) {
                    updateProgressFromTouch(event, false);
                    sticky = false;
                    updateTrackLayout();
                    setPressed(false);
                } else {
                    // Tap: tracking is entered so the listener sees a start; the stop is reported
                    // here unless the position animator is running, whose end reports it.
                    sticky = true;
					// Tracking mode
                    updateThumbPosition();
                    // Tap: animate to the touched position
                    updateProgressFromTouch(event, true);
                    // sticky only frames the tap's start report. The animated path of
                    // updateProgressFromTouch does not read it.
                    sticky = false;
                    if (positionAnimator == null || !positionAnimator.isRunning()) {
                        updateTrackLayout();
                    }
                }
                // Runs for both drags and taps, so a press animation started on down is always
                // reversed here.
                restoreThumb();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel applies no progress from the event's coordinates. It only ends tracking
                // and restores the thumb.
                pendingEnable = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (highlightProgress) {
                    highlightProgress = false;
                    return false;
                } 
                if (sticky) {
                    sticky = false;
                    if (positionAnimator == null || !positionAnimator.isRunning()) {
                        updateTrackLayout();
                    }
                    setPressed(false);
                }
                restoreThumb();
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * The release animation runs only when a press was recorded and legacyTheme is off. isPressing
     * is cleared first in every case, so a second call does nothing.
     */
    @Override
    public final void restoreThumb() {
        // Animate the thumb back after a press
        boolean restoreThumb = isPressing;
        isPressing = false;

        if (!legacyTheme && restoreThumb) {
            // A running press animation is cancelled before the release starts, so the two do not
            // drive the thumb together.
            if (pressAnimator != null && pressAnimator.isRunning()) {
                pressAnimator.cancel();
            }

            if (releaseAnimator2 == null) {
                releaseAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
                releaseAnimator2.setDuration(250);
				// Release uses the decelerate interpolator
                releaseAnimator2.setInterpolator(decelerateInterpolator);
                releaseAnimator2.addUpdateListener(new ThumbAnimatorListener(this, 0));
            }
            if ((releaseAnimator2 != null)) {
                releaseAnimator2.start();
            }
        }
    }

    /**
     * Maps the touch x to a fraction of the padded width, adds stickOffset and scales it into the
     * min to max range. Touches in the padding clamp to 0 or 1 without the offset. useAnimation
     * chooses between a tap animation and a direct update.
     */
    public final void updateProgressFromTouch(MotionEvent event, boolean useAnimation) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        float progress = 0.0f;
        final int width = getWidth();
        int position = width - getPaddingLeft() - getPaddingRight();

        if (isLayoutRtl() && mirrorForRtl) {
            // Rtl
            if (x > width - getPaddingLeft()) {
                progress = 0.0f;
            } else if (x < getPaddingLeft()) {
                progress = 1.0f;
            } else {
                // Example: width 240 with padding 20 on each side gives position 200. x = 70 maps
                // to (20 + 200 - 70) / 200 = 0.75, so points near the left edge give high
                // progress.
                progress = (float) (getPaddingLeft() + (position - x))/ position + stickOffset;
            }
        } else {
            if (x < getPaddingLeft()) {
                progress = 0.0f;
            } else if (x > width - getPaddingRight()) {
                progress = 1.0f;
            } else {
                // Example: width 240 with padding 20 on each side, x = 120. The result is (120 -
                // 20) / 200 = 0.5, plus stickOffset.
                progress = (float) (x - getPaddingLeft())/ position + stickOffset;
            }
        }

        // Example: a fraction of 0.5 with min 0 and max 100 gives 50.0. It is rounded only when it
        // is used.
        float scale = progress*(getMax() - getMinCompat()) + getMinCompat() + 0.0f;

        // The condition is true only in enhanced mode when MathUtils.getMergedRomVersion is not
        // above 5.0. In that case the background's ripple hotspot follows the finger.
        if (SeekBarDrawables.enhancedMode && (!SeekBarDrawables.enhancedMode || !(MathUtils.getMergedRomVersion(resMapContext) > 5.0f))) {
            Drawable background = getBackground();
            if (background != null) {
                background.setHotspot((float) x, (float) y);
            }
        }

        if (useAnimation) {
            final int oldPosition = getProgress();
            final int newPosition = Math.round(scale);
			
            // Convert the touched progress to its visual level
            float targetVisualLevel = progressToTickLevel(newPosition);
            // No animation starts when the current progress already equals the tick level.
            if (oldPosition != targetVisualLevel) {
                if (releaseAnimator2 != null && releaseAnimator2.isRunning()) {
                    releaseAnimator2.cancel();
                }
                if (pressAnimator != null && pressAnimator.isRunning()) {
                    pressAnimator.cancel();
                }

                // Built once: 300 ms with STANDARD_INTERPOLATOR. ThumbAnimatorListener in mode 1
                // applies each frame, and AnimatorCallbackAdapter with code 12 receives its
                // lifecycle events.
                if (positionAnimator == null) {
                    positionAnimator = ValueAnimator.ofFloat();
                    positionAnimator.setInterpolator(STANDARD_INTERPOLATOR);
                    positionAnimator.setDuration(300);
                    positionAnimator.addUpdateListener(new ThumbAnimatorListener(this, 1));
                    positionAnimator.addListener(new AnimatorCallbackAdapter(12, this));
                }
                
                targetProgress = targetVisualLevel;
                if ((positionAnimator != null)) {
                    // A second tap during a running animation restarts it from the current
                    // progress toward the new level.
                    if (positionAnimator.isRunning()) {
                        positionAnimator.cancel();
                    }
                    positionAnimator.setFloatValues(oldPosition, targetVisualLevel);
                    positionAnimator.start();
                }
            }
        } else {
            // Without animation
            updateProgressState(Math.round(scale), true, false);
        }
    }

    /**
     * isPressing is set before the theme check. So even with a global theme state thumb, where no
     * animation runs, the move branch treats the gesture as pressed and restoreThumb still sees a
     * press.
     */
    public final void startPressAnimation() {
        isPressing = true;

        if (applyGlobalTheme && stateThumb != null) {
            return;
        }

        if (pressAnimator == null) {
            Field field = SeekBarDrawables.vectorStateField;

            // Press offset of 4dp
            int baseOffset = (int) (4 * resMapContext.getResources().getDisplayMetrics().density + 0.5f);

            pressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            pressAnimator.setInterpolator(decelerateInterpolator);
            pressAnimator.setDuration(200);
            pressAnimator.addUpdateListener(new ThumbPressUpdateListener(this, baseOffset));
        }
        if ((pressAnimator != null)) {
            // Each press restarts the animator from 0, even if an earlier run has not finished.
            pressAnimator.start();
        }
    }

    /**
     * With a global theme, a state thumb is built from the named drawables. If there is no global
     * theme, or that build yields null, a vector thumb is loaded and the named path's stroke and
     * then fill are recolored. Tick, track paints, progress drawable, thumb offset, touch slop and
     * thumb sizes are set after that.
     */
    @Override
    public final void initThumbDrawables() {
        LogUtils2.debug("BaseAbsSeekbar_vseekbar_7.0.0.10", "init");
        enableBackgroundCorner = true;

        ContextBridge ctx = resMapContext;

        if (applyGlobalTheme) {
             int thumbNormalRes = ResIdUtils.getIdentifier(ctx, "minelin_seek_thumb_normal_light", "drawable", "vivo");
             ResIdUtils.getIdentifier(ctx, "minelin_seek_thumb_pressed_light", "drawable", "vivo");
             int thumbSelectedRes = ResIdUtils.getIdentifier(ctx, "minelin_seek_thumb_selected_light", "drawable", "vivo");

             stateThumb = SeekBarDrawables.createThumbStateDrawable(
                     ByteUtils.getDrawable(ctx, thumbNormalRes),
                     ByteUtils.getDrawable(ctx, thumbNormalRes),
                     ByteUtils.getDrawable(ctx, thumbSelectedRes)
             );
             // A null state thumb leaves applyGlobalTheme set, but the block below still runs
             // because of its second condition.
             if (stateThumb != null) {
                 setThumbInternal(stateThumb);
             }
        }

        if (!applyGlobalTheme || stateThumb == null) {
            Drawable thumbDrawable = ByteUtils.getDrawable(ctx, 2131232517);
            Map<String, Integer> colorMap = new HashMap<>();
            colorMap.put("GEARSEEKBAR_THUMB_ROM13_5", ByteUtils.getColor(ctx, 2131100299));
            Field field = SeekBarDrawables.vectorStateField;
            boolean isVector = thumbDrawable instanceof VectorDrawable;

            // Stroke color of the named vector paths
            if (isVector) {
                VectorDrawable vectorDrawable = (VectorDrawable) thumbDrawable;
                try {
                    // The reflective methods are cached in static fields of SeekBarDrawables. They
                    // are looked up only while null, so later thumbs reuse them.
                    if (SeekBarDrawables.getTargetByNameMethod == null) {
                        (SeekBarDrawables.getTargetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class))
                                .setAccessible(true);
                    }
                    if (SeekBarDrawables.getTargetByNameMethod != null) {
                        for (Map.Entry<String, Integer> entry : colorMap.entrySet()) {
                            Object target = SeekBarDrawables.getTargetByNameMethod.invoke(vectorDrawable, entry.getKey());
                            // setStrokeColor is looked up on the class of the first target found.
                            // That handle is then reused for every path name.
                            if (SeekBarDrawables.strokeColorMethod == null) {
                                (SeekBarDrawables.strokeColorMethod = target.getClass().getDeclaredMethod("setStrokeColor", int.class))
                                        .setAccessible(true);
                            }
                            Method setStrokeColor = SeekBarDrawables.strokeColorMethod;
                            if (setStrokeColor == null) {
                                break;
                            }
                            setStrokeColor.invoke(target, entry.getValue());
                        }
                    }
                } catch (Exception ex) {
                    androidx.preference.LogJoiner.j(ex, new StringBuilder("getSvgAfterFillColor:"),
                            "VSeekbarUtil_vseekbar_7.0.0.10");
                }
            } else {
                LogUtils2.e("VSeekbarUtil_vseekbar_7.0.0.10", "not VectorDrawable");
            }

            // The fill pass repeats the stroke pass with a different color resource and the cached
            // setFillColor handle.
            Map<String, Integer> fillColorMap = new HashMap<>();
            fillColorMap.put("GEARSEEKBAR_THUMB_ROM13_5", ByteUtils.getColor(ctx, 2131100288));

            // Fill color of the named vector paths
            if (isVector) {
                VectorDrawable vectorDrawable = (VectorDrawable) thumbDrawable;
                try {
                    if (SeekBarDrawables.getTargetByNameMethod == null) {
                        (SeekBarDrawables.getTargetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class))
                                .setAccessible(true);
                    }
                    if (SeekBarDrawables.getTargetByNameMethod != null) {
                        for (Map.Entry<String, Integer> entry : fillColorMap.entrySet()) {
                            Object target = SeekBarDrawables.getTargetByNameMethod.invoke(vectorDrawable, entry.getKey());
                            if (SeekBarDrawables.fillColorMethod == null) {
                                (SeekBarDrawables.fillColorMethod = target.getClass().getDeclaredMethod("setFillColor", int.class))
                                        .setAccessible(true);
                            }
                            Method setFillColor = SeekBarDrawables.fillColorMethod;
                            if (setFillColor == null) {
                                break;
                            }
                            setFillColor.invoke(target, entry.getValue());
                        }
                    }
                } catch (Exception ex) {
                    androidx.preference.LogJoiner.j(ex, new StringBuilder("getSvgAfterFillColor:"),
                            "VSeekbarUtil_vseekbar_7.0.0.10");
                }
            } else {
                LogUtils2.e("VSeekbarUtil_vseekbar_7.0.0.10", "not VectorDrawable");
            }
            // The thumb is installed only after both recoloring passes.
            setThumbInternal(thumbDrawable);
        }

        // With mirroring on, the touch math in onTouchEvent and updateProgressFromTouch flips in
        // RTL layouts.
        mirrorForRtl = true;

        // The tick mark is a square whose two sides use the same dimension resource.
        Drawable tickMark = SeekBarDrawables.createShapeDrawable(getResources().getDimensionPixelSize(2131167160), getResources().getDimensionPixelSize(2131167160), getResources().getColor(2131100291), false);
        setTickMarkInternal(tickMark);

        Drawable dr = getResources().getDrawable(2131232515);
        int wh = ByteUtils.getColor(ctx, 2131100284);

        // Progress is drawn in opaque white. The background paint uses the same color that is
        // stored as thumbColor.
        int trackColor  = 0xFF_FFFFFF;
        this.trackColor = trackColor;
        thumbColor = wh;

        if (progressPaint != null) {
            progressPaint.setColor(trackColor);
            currentTrackColor = trackColor;
            refreshProgress();
        }
        if (backgroundPaint != null) {
            backgroundPaint.setColor(wh);
        }

        // The corner radius is half of the tick dimension.
        Drawable gradientDrawable = SeekBarDrawables.createShaderDrawable(ctx, dr, getResources().getDimensionPixelSize(2131167160)/2);
        setProgressDrawableInternal(gradientDrawable);

        // With a state thumb, the offset is half its intrinsic width, for example 20 for a 40 px
        // thumb. Otherwise it comes from a dimension resource. ACTION_DOWN compares the stick
        // offset against this value.
        int offset = stateThumb == null ? ByteUtils.getDimensionPixelSize(ctx, 2131167180) : (stateThumb.getIntrinsicWidth() / 2);
        setThumbOffset(offset);

        // The platform touch slop. onTouchEvent uses it to tell taps from horizontal drags and
        // vertical drifts.
        minTickGap = ViewConfiguration.get(ctx).getScaledTouchSlop();
        this.maxThumbSize = getResources().getDimensionPixelSize(2131167171);

        if (thumb != null) {
            thumb.getIntrinsicWidth();
        }

        if (thumb != null) {
            thumbHeight = thumb.getIntrinsicHeight();
        } else {
            thumbHeight = 0;
        }
        // thumbWidth is set to the thumb's intrinsic height, or 0 without a thumb. ACTION_DOWN
        // uses it as the hit distance that starts the press animation.
        thumbWidth = thumbHeight;

        currentHeight = ByteUtils.getDimensionPixelSize(ctx, 2131167346);
    }

    /**
     * This setter and all the setters below ignore their arguments, so these features keep the
     * values fixed in the constructor and initThumbDrawables.
     */
    @Override
    public void setEnableStick(boolean enableStick) { }

    @Override
    public void setShowTickMark(boolean showTickMark) { }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) { }

    @Override
    public void setToastListener(ToastAction toastListener) {}

    @Override
    public void setToastListener(ToastCallback toastListener) {}

    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) { }

    @Override
    public void setMinSlidingValue(int minSlidingValue) { }

    @Override
    public void setProgressChangeImmediately(boolean progressChangeImmediately) { }

    @Override
    public void setTickProgress(int[] tickProgress) { }

    @Override
    public void setCalculateMode(int calculateMode) { }

    @Override
    public void setEnableHighlightProgress(boolean enableHighlightProgress) { }

    @Override
    public void setAnimDistance(int animDistance) { }

    @Override
    public void setKeyProgressIncrement(int keyProgressIncrement) { }

    @Override
    public void setToastListener(ToastListener toastListener) {}

    @Override
    public void setToastColor(int color) {}

    @Override
    public void setToastTextColor(int color) {}
}
