/*
 * Turns touch gestures on a View, a VDialog or a PopupWindow into spring-driven press, stretch and
 * spring-back motion. onTouchEvent sends each gesture to handleTouchDown, handleTouchMove and
 * handleTouchUp. These share the holders, the accumulated drag sums, the touch baselines and one
 * VelocityTracker, all kept in fields, so a down must come first to reset the baselines and cancel
 * earlier springs. A move turns finger travel into an exponentially damped translation and a scale
 * that keeps the area constant, then passes the result either to an external MultiTypeHolder
 * callback or to the shared TransactionBatchScheduler. On release the code picks click-release
 * springs or drag spring-back springs built through AnimationManager, while buildEntryAnimation
 * and animateSpring run separate entry and exit springs.
 */
package app.animation5;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.preference.LogJoiner;

import anim.util.PowerSaveUtil;
import anim.util.VAnimationLog;
import app.animation4.AnimationManager;
import app.dialog.VDialog;
import app.grid.GridSystemFactory;
import app.handler2.MultiTypeHolder;
import anim.DynamicAnimation;
import anim.FloatValueHolder2;
import toolbar.MessageBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiquidSpringAnimationHelper {

    private static final String TAG = "VLiquidSpringAnimationHelper";

    /**
     * Read once, when the class loads, from a system property that defaults to true. When it is
     * false, shouldSkipLiquid makes every touch handler of every instance return at once.
     */
    public static final boolean enableLiquidAnimation = SystemProperties.getBoolean("persist.vivo.enable_liquid.animation", true);

    /**
     * Set by the constructors: a ViewAnimationTarget for a View, a WindowAnimTarget for a dialog
     * or popup. getView casts it according to targetKind, while getDynamicTarget tests its class.
     */
    public AnimatedView animationTarget = null;
    // 0: view, 1: dialog, 2: popup window
    public int targetKind = 0;

    /**
     * Bit field read by isHorizontalEnabled (bits 1 and 2) and isVerticalEnabled (bits 4 and 8). A
     * value of 0 turns drag off, and the default 3 allows horizontal drag both ways. A single bit
     * of a pair allows only one direction, as computeHorizontalScale and computeVerticalScale
     * check.
     */
    public int dragMode = 3;
    /**
     * Obtained lazily on down or move, only when useVelocityTracker is set. It is recycled and
     * cleared near the end of handleTouchUp, so the next gesture obtains a fresh tracker.
     */
    public VelocityTracker velocityTracker = null;
    public final GridSystemFactory gridSystemFactory = new GridSystemFactory(25);
    public boolean useVelocityTracker = false;

    /**
     * Per-gesture drag multipliers. computeHorizontalScale and computeVerticalScale write the
     * stretch on the dragged axis and its reciprocal on the other, and handleTouchMove multiplies
     * them with the press scale.
     */
    public final FloatValueHolder2 dragTranslateX = new FloatValueHolder2(0.0f);
    public final FloatValueHolder2 dragTranslateY = new FloatValueHolder2(0.0f);
    public final FloatValueHolder2 dragScaleX = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 dragScaleY = new FloatValueHolder2(1.0f);
    /**
     * Damped offset in pixels that each move feeds to the transform. Its size stays below the max
     * drag distance because the damping progress stays below 1.
     */
    public float moveDistanceX = 0f;
    public float moveDistanceY = 0f;
    /**
     * Upper bound for moveDistanceX/Y. A value that is zero, negative or NaN makes the compute
     * methods use 84 px instead.
     */
    public float maxDragDistanceX = 0f;
    public float maxDragDistanceY = 0f;
    /**
     * Divisor of the exponential damping. The constructors replace the 600 with the real display
     * height when it can be read, so on a taller screen the same finger travel gives less stretch.
     */
    public float dampingDistance = 600f;

    /**
     * Sum since down of the per-event finger deltas, each weighted by the velocity factor. Its
     * sign picks the drag direction and its size sets the damping progress.
     */
    public float accumulatedX = 0f;
    public float accumulatedY = 0f;

    /**
     * Press scale holders. The click press and release springs animate them, and handleTouchMove
     * multiplies the drag stretch onto whatever value they hold at that moment.
     */
    public final FloatValueHolder2 scaleXHolder = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 scaleYHolder = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 translateXHolder = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 translateYHolder = new FloatValueHolder2(1.0f);

    /**
     * First argument that computeVelocityScale passes to MessageBuilder.interpolate, next to the
     * speed factor.
     */
    public float dampingFactor = 0.22f;

    /**
     * When false, getVelocityFactors returns 1 for both axes, so every finger delta counts at full
     * weight.
     */
    public boolean useVelocityFactor = false;
    /**
     * Exponentially smoothed tracker velocities, cleared on down. Each uncached call to
     * getVelocityFactors blends 35 % of the new reading into them.
     */
    public float smoothedVelocityX = 0f;
    public float smoothedVelocityY = 0f;
    /**
     * Cleared at the start of every down and every move. getVelocityFactors therefore computes
     * once per event even when both axes call it, so one event never gets smoothed twice.
     */
    public boolean factorsCached = false;
    /**
     * Reused two-slot result of getVelocityFactors: slot 0 weights X deltas, slot 1 weights Y
     * deltas.
     */
    public final float[] velocityFactors = new float[]{1.0f, 1.0f};

    /**
     * Spring holders for windows. resetHolders sets them to 1.0, and the createTrans/Scale springs
     * run them toward 0 for dialog and popup targets. isDragAnimationsIdle watches them.
     */
    public final FloatValueHolder2 windowTranslateX = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 windowTranslateY = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 windowScaleX = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 windowScaleY = new FloatValueHolder2(1.0f);

    /**
     * Last raw screen coordinate seen. The compute methods overwrite it on each event, so the
     * delta they add covers one event, not the whole span since down.
     */
    public float touchBaseX = 0f;
    public float touchBaseY = 0f;

    public float lastScaleX = 1.0f;
    public float lastScaleY = 1.0f;

    /**
     * Obtained from TransactionBatchScheduler.getInstance. This helper keys its TouchState and its
     * pending entries by animationTarget.
     */
    public final TransactionBatchScheduler scheduler = TransactionBatchScheduler.getInstance();

    /**
     * Holders for the view spring-back. createViewScale/TranslationSpringAnimation start them at
     * the view's current scale or translation and spring them to 1 or 0. isPressAnimationsIdle
     * watches them.
     */
    public final FloatValueHolder2 pressScaleXValue = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 pressScaleYValue = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 pressTranslateXValue = new FloatValueHolder2(0.0f);
    public final FloatValueHolder2 pressTranslateYValue = new FloatValueHolder2(0.0f);

    /**
     * Set on every down. A move more than 10 px from pressDownX/Y on either axis clears it, and
     * handleTouchUp then runs the drag spring-back instead of the click release.
     */
    public boolean clickPressed = false;
    public float pressDownX = 0.0f;
    public float pressDownY = 0.0f;
    /**
     * Press target scale. When hasPressSize is set, handleTouchDown overwrites both values from
     * the pixel distance and the view size; otherwise the 1.2 defaults apply.
     */
    public float clickPressScaleX = 1.2f;
    public float clickPressScaleY = 1.2f;
    public float clickPressDistanceX = 12.0f;
    public final float clickPressDistanceY = 12.0f;
    /**
     * Set by setClickPressParams. It makes handleTouchDown derive the press scales from a pixel
     * distance instead of using clickPressScaleX/Y as they stand.
     */
    public boolean hasPressSize = false;
    public boolean pressUseWidthFirst = true;
    public float clickPressDurationX = 0.15f;
    public float clickPressDurationY = 0.15f;
    /**
     * Sign of the press start velocity. handleTouchDown sets it to 0 for the current press when it
     * points away from the press target.
     */
    public int clickPressDirectionX = 0;
    public int clickPressDirectionY = 0;
    public float clickReleaseDurationX = 0.15f;
    public float clickReleaseDurationY = 0.15f;
    public float clickReleaseBounceX = 1.2f;
    public float clickReleaseBounceY = 1.2f;
    public int clickReleaseDirectionX = 0;
    public int clickReleaseDirectionY = 0;
    /**
     * When false, handleTouchDown skips the press spring but still sets clickPressed, so a short
     * tap still gets the click release on up.
     */
    public boolean clickEnabled = true;

    /**
     * Passed to setRootVelocity for scale and press springs; translation springs get
     * scaleThreshold instead.
     */
    public final float epsilon = 0.001f;

    /**
     * Spring duration and bounce per axis for the drag spring-back. setSpringParams sets all eight
     * at once, and a duration of 0 or less skips that spring with a warning.
     */
    public float scaleXDuration = 0.35f;
    public float scaleYDuration = 0.35f;
    public float scaleXBounce = 0.3f;
    public float scaleYBounce = 0.3f;
    public float translateXDuration = 0.35f;
    public float translateYDuration = 0.35f;
    public float translateXBounce = 0.3f;
    public float translateYBounce = 0.3f;
    // The default value 100 takes the release velocity from the velocity tracker
    public float springStiffness = 100.0f;

    {
        Float.parseFloat(SystemProperties.get("persist.vivo.soft_anim.max_drag_region_factor", "0.5f"));
        Float.parseFloat(SystemProperties.get("persist.vivo.soft_anim.scale_factor", "1.0f"));
    }

    /**
     * Multiplies the normalized release velocity in handleTouchUp. Each instance reads it once
     * from a system property, with a default of 1.0.
     */
    public final float relativeVelocityFactor = Float.parseFloat(SystemProperties.get("persist.vivo.soft_anim.relative_velocity_factor", "1.0f"));

    public final boolean scaleEnabled = true;

    public final boolean overshootEnabled = true;
    /**
     * Pivot for every scale update. NaN makes resolveCenterX/Y fall back to half the target's
     * size.
     */
    public float centerX = Float.NaN;
    public float centerY = Float.NaN;
    /**
     * Passed to setRootVelocity for translation springs and for entry/exit modes 3 and 4.
     */
    public float scaleThreshold = 1.0f;

    public final float scaleXRatio = 1.0f;
    public final float scaleYRatio = 1.0f;

    /**
     * Largest extra stretch of a drag. The stretch factor is 1 + velocityDecay * progress, so with
     * 0.22 it stays below 1.22.
     */
    public float velocityDecayX = 0.22f;
    public float velocityDecayY = 0.22f;

    /**
     * Holders for the entry and exit springs. hasRunningAnimations and cleanSelfAnimations cover
     * them, and isExitAnimationRunning checks the exit set.
     */
    public final FloatValueHolder2 entryScaleX = new FloatValueHolder2(0f);
    public final FloatValueHolder2 entryScaleY = new FloatValueHolder2(0f);
    public final FloatValueHolder2 entryTranslateX = new FloatValueHolder2(0f);
    public final FloatValueHolder2 entryTranslateY = new FloatValueHolder2(0f);

    public final FloatValueHolder2 exitScaleX = new FloatValueHolder2(1f);
    public final FloatValueHolder2 exitScaleY = new FloatValueHolder2(1f);
    public final FloatValueHolder2 exitTranslateX = new FloatValueHolder2(1f);
    public final FloatValueHolder2 exitTranslateY = new FloatValueHolder2(1f);

    public SpringState scaleXConfig = null;
    public SpringState scaleYConfig = null;
    public SpringState translateXConfig = null;
    public SpringState translateYConfig = null;
    public SpringState exitScaleXConfig = null;
    public SpringState exitScaleYConfig = null;
    public SpringState exitTranslateXConfig = null;
    public SpringState exitTranslateYConfig = null;

    /**
     * Holders for the spring-back after an external transform. createViewExternalSpringAnimation
     * starts them at the last values handed to the callback.
     */
    public final FloatValueHolder2 externalScaleXValue = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 externalScaleYValue = new FloatValueHolder2(1.0f);
    public final FloatValueHolder2 externalTranslateXValue = new FloatValueHolder2(0.0f);
    public final FloatValueHolder2 externalTranslateYValue = new FloatValueHolder2(0.0f);
    public final FloatValueHolder2 extraValueX = new FloatValueHolder2(0f);
    public final FloatValueHolder2 extraValueY = new FloatValueHolder2(0f);

    /**
     * Last transform a move handed to the external callback for a view target. It is written only
     * while forceExternal is set or externalTransformApplied is false, and release reads it as the
     * spring start points.
     */
    public float externalScaleX = 1.0f;
    public float externalScaleY = 1.0f;
    public float externalTranslateX = 0f;
    public float externalTranslateY = 0f;

    /**
     * Optional callback. When set, moves send it their scale, translation and pivot instead of
     * using the scheduler, and the touch handlers run even without an animationTarget. The
     * horizontal-only path checks for it only in its view-target branch.
     */
    public MultiTypeHolder externalTransform = null;
    /**
     * Cleared on each down and in cleanSelfAnimations. While it is false, moves record the
     * external values, and release for a view target uses createViewExternalSpringAnimation.
     */
    public boolean externalTransformApplied = false;
    public boolean forceExternal = false;

    /** Canvas padding around a popup target (px), set from its popup config. */
    public float paddingX = 0f;
    public float paddingY = 0f;
    /** Whether the popup's content is clipped to its bounds. */
    public boolean clipOverflow = false;
    /** Offset of the popup from its anchor (px), from the position provider. */
    public float offsetX = 0f;
    public float offsetY = 0f;
    /** Entry springs run as one set on the view instead of through the holders. */
    public boolean autoPlay = false;

    public LiquidSpringAnimationHelper(final View view) {
        // Wraps the view at identity transform with a centred pivot. animationTarget must be
        // assigned before computeScreenHeight runs, because that method reaches the view through
        // getView and falls back to 600 without it.
        ViewAnimationTarget target = new ViewAnimationTarget();
        target.translationX = 0.0f;
        target.translationY = 0.0f;
        target.scaleX = 1.0f;
        target.scaleY = 1.0f;
        target.pivotX = 0.5f;
        target.pivotY = 0.5f;
        target.lastTranslationX = Float.NaN;
        target.lastTranslationY = Float.NaN;
        target.lastScaleX = Float.NaN;
        target.lastScaleY = Float.NaN;
        target.view = view;
        animationTarget = target;
        targetKind = 0;
        dampingDistance = computeScreenHeight();
        // Always true here, since the field starts at 1.0, so every helper ends up using 0.01.
        if (scaleThreshold == 1.0f) {
            scaleThreshold = 0.01f;
        }
    }

    public LiquidSpringAnimationHelper(final VDialog dialog) {
        animationTarget = new WindowAnimTarget(dialog);
        // targetKind must be set before computeScreenHeight. getView casts by targetKind, and with
        // the default 0 it would cast the WindowAnimTarget to ViewAnimationTarget and throw
        // ClassCastException.
        targetKind = 1;
        dampingDistance = computeScreenHeight();
        if (scaleThreshold == 1.0f) {
            scaleThreshold = 0.01f;
        }
    }

    public LiquidSpringAnimationHelper(final PopupWindow window) {
        animationTarget = new WindowAnimTarget(window);
        // Same order as the dialog constructor. Only isViewTarget reads targetKind, comparing it
        // against 0, so kinds 1 and 2 take the same paths here.
        targetKind = 2;
        dampingDistance = computeScreenHeight();
        if (scaleThreshold == 1.0f) {
            scaleThreshold = 0.01f;
        }
    }

    /**
     * ACTION_CANCEL is handled like ACTION_UP, so springs still bring the target back when the
     * gesture is taken away. Pointer down/up and all other actions are ignored.
     */
    public final void onTouchEvent(final MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchUp();
                break;
        }
    }

    /**
     * Sets tracker readings under 100 px/s to zero and clamps the rest to ±20000, keeping the
     * sign. For example, 50 gives 0, -25000 gives -20000 and 3000 stays 3000.
     */
    public static float filterVelocity(float velocity) {
        float absVelocity = Math.abs(velocity);
        if (absVelocity < 100) {
            return 0f;
        }

        float clampedVelocity = velocity;
        if (absVelocity > 20000.0f) {
            clampedVelocity = velocity > 0 ? 20000.0f : -20000.0f;
        }

        return clampedVelocity;
    }

    public final void onReset() {
    }

    /**
     * Starts a gesture: cancels this helper's springs, resets velocity state, starts the
     * press-scale spring and resets the drag baselines of each enabled axis. Returns early when
     * there is neither a target nor an external callback, or when shouldSkipLiquid is true.
     */
    public final void handleTouchDown(final MotionEvent event) {
        if (animationTarget == null && externalTransform == null) {
            VAnimationLog.debug(TAG, "mAnimationTarget == null and no external callback, skip");
            return;
        }
        if (shouldSkipLiquid()) {
            VAnimationLog.debug(TAG, "handleTouchDownEvent: liquid animation disabled");
            return;
        }
        VAnimationLog.debug(TAG, ">>>>>>>>>>>>> handleTouchDownEvent start <<<<<<<<<<<<");
        VAnimationLog.beginSection("VLiquidSpringAnimationHelper handleTouchDownEvent");

        float startDragScaleX;
        float startDragScaleY;

        // For a dialog or popup the gesture starts from the window target's current scale; for a
        // view it starts from 1.0.
        WindowAnimTarget dialogTarget = getDynamicTarget();
        if (dialogTarget != null) {
            startDragScaleX = dialogTarget.scaleX;
            startDragScaleY = dialogTarget.scaleY;
        } else {
            startDragScaleX = 1.0f;
            startDragScaleY = 1.0f;
        }

        externalTransformApplied = false;

        // Smoothing restarts from zero, so velocity left over from the previous gesture does not
        // weight this gesture's deltas.
        smoothedVelocityX = 0f;
        smoothedVelocityY = 0f;
        factorsCached = false;

        event.getEventTime();
        event.getRawX();
        event.getRawY();
        onReset();

        // Must run before the press springs below are built. It cancels every holder spring,
        // including those on scaleXHolder/YHolder that the press reuses.
        cleanSelfAnimations();

        // Adding the down event lets the release velocity cover the whole gesture.
        if (useVelocityTracker) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }

        // Removes the target's entry from the scheduler's pending map and invalidates the target
        // before the new gesture starts.
        if (animationTarget != null) {
            ((Map) scheduler.pending).remove(animationTarget);
            animationTarget.invalidate();

            // Only a window target can get here, since a view target always starts at 1.0. The
            // window's current scale, two zeros and its centre go to animateAllTo.
            if (startDragScaleX != 1.0f || startDragScaleY != 1.0f) {
                AnimatedView target = animationTarget;
                float currentPivotX = resolveCenterX();
                float currentPivotY = resolveCenterY();
                scheduler.animateAllTo(target, startDragScaleX, startDragScaleY, 0.0f, 0.0f, currentPivotX, currentPivotY);
            }
        }

        // Raw screen coordinates, so the 10 px click-to-drag test in handleTouchMove is not thrown
        // off when the view itself moves or scales under the finger.
        pressDownX = event.getRawX();
        pressDownY = event.getRawY();
        clickPressed = true;

        if (clickEnabled) {
            View view = getView();
            // Turns a pixel distance into a uniform press scale. Width-first gives scaleX =
            // distanceX / width + 1, and the aspect-scaled Y distance yields the same value for Y.
            // For example, width 200 and distance 12 give 1.06 on both axes. Height-first does the
            // same from clickPressDistanceY over the height.
            if (hasPressSize && view != null) {
                float currentW = view.getWidth();
                float currentH = view.getHeight();
                if (pressUseWidthFirst) {
                    float distanceX = clickPressDistanceX;
                    clickPressScaleX = distanceX / currentW + 1.0f;
                    View sizeTarget = getView();
                    float temp;
                    if (sizeTarget != null) {
                        float w = sizeTarget.getWidth();
                        float h = sizeTarget.getHeight();
                        // A zero or negative size makes temp 0, so the other axis gets scale 1.
                        temp = (w <= 0 || h <= 0) ? 0f : (h * distanceX) / w;
                    } else {
                        temp = 0f;
                    }
                    clickPressScaleY = temp / currentH + 1.0f;
                } else {
                    View sizeTarget = getView();
                    float distanceY = clickPressDistanceY;
                    float temp;
                    if (sizeTarget != null) {
                        float w = sizeTarget.getWidth();
                        float h = sizeTarget.getHeight();
                        temp = (w <= 0 || h <= 0) ? 0f : (w * distanceY) / h;
                    } else {
                        temp = 0f;
                    }
                    clickPressScaleX = temp / currentW + 1.0f;
                    clickPressScaleY = distanceY / currentH + 1.0f;
                }
            }

            float pressTargetScaleX = clickPressScaleX;
            float pressTargetScaleY = clickPressScaleY;
            float pressDurationX = clickPressDurationX;
            int pressDirectionX = clickPressDirectionX;
            float pressDurationY = clickPressDurationY;
            int pressDirectionY = clickPressDirectionY;

            // Skipped only when both durations are 0 or less.
            if (pressDurationX <= 0 && pressDurationY <= 0) {
                VAnimationLog.warn(TAG, "playClickPressScaleAnimation: durationX/Y <= 0, skip. durationX=" + pressDurationX + ", durationY=" + pressDurationY);
            } else {
                View currentView = getView();
                if (currentView != null) {
                    VAnimationLog.beginSection("VLiquidSpringAnimationHelper playClickPressScaleAnimation");
                    float currentScaleX = currentView.getScaleX();
                    float currentScaleY = currentView.getScaleY();

                    // A start velocity pointing away from the target scale is dropped
                    if ((pressTargetScaleX - currentScaleX) * pressDirectionX < 0) {
                        // For example, target 1.06, current 1.0 and direction -1 multiply to
                        // -0.06, so the press starts with direction 0.
                        pressDirectionX = 0;
                    }
                    if ((pressTargetScaleY - currentScaleY) * pressDirectionY < 0) {
                        pressDirectionY = 0;
                    }

                    // A view presses from its own current scale, a window target from its
                    // WindowAnimTarget scale. Each branch and axis passes its own listener code as
                    // it stands.
                    if (isViewTarget()) {
                        scaleXHolder.value = currentScaleX;
                        scaleYHolder.value = currentScaleY;
                        // Resolved once and captured by the listeners, so the pivot stays fixed
                        // for the whole press spring.
                        float pivotX = resolveCenterX();
                        float pivotY = resolveCenterY();
                        DynamicAnimation pressAnimX = buildPressAnimation(scaleXHolder, pressTargetScaleX, pressDurationX, 0.0f, pressDirectionX);
                        pressAnimX.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 6));
                        pressAnimX.startAnimations();
                        DynamicAnimation pressAnimY = buildPressAnimation(scaleYHolder, pressTargetScaleY, pressDurationY, 0.0f, pressDirectionY);
                        pressAnimY.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 7));
                        pressAnimY.startAnimations();
                    } else {
                        WindowAnimTarget dialogTarget2 = getDynamicTarget();
                        float dialogDragX = dialogTarget2 != null ? dialogTarget2.scaleX : 1.0f;
                        float dialogDragY = dialogTarget2 != null ? dialogTarget2.scaleY : 1.0f;
                        scaleXHolder.value = dialogDragX;
                        scaleYHolder.value = dialogDragY;
                        float pivotX = resolveCenterX();
                        float pivotY = resolveCenterY();
                        DynamicAnimation pressAnimX = buildPressAnimation(scaleXHolder, pressTargetScaleX, pressDurationX, 0.0f, pressDirectionX);
                        pressAnimX.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 8));
                        pressAnimX.startAnimations();
                        DynamicAnimation pressAnimY = buildPressAnimation(scaleYHolder, pressTargetScaleY, pressDurationY, 0.0f, pressDirectionY);
                        pressAnimY.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 9));
                        pressAnimY.startAnimations();
                    }
                    VAnimationLog.endSection();
                }
            }
        }

        // With drag off only the press spring runs, and moves also return early, so the baselines
        // are left alone.
        if (dragMode == 0) {
            VAnimationLog.debug(TAG, "handleTouchDownEvent: DRAG_MODE_NONE, skip drag init");
            VAnimationLog.endSection();
            return;
        }

        // Each enabled axis restarts from the down position with zero offset and unit stretch.
        // scaleXHolder keeps the press value that moves multiply onto.
        if (isHorizontalEnabled()) {
            dragTranslateX.value = 0.0f;
            dragScaleX.value = 1.0f;
            touchBaseX = event.getRawX();
            moveDistanceX = 0;
            accumulatedX = 0;
            VAnimationLog.debug(TAG, "handleHorizontalAnimationDown: press progressX=" + scaleXHolder.value);
            // Only logs; computeHorizontalScale substitutes 84 px while the limit is not positive.
            if (maxDragDistanceX == 0.0f) {
                VAnimationLog.debug(TAG, "handleHorizontalAnimationDown: mMaxDragDistanceX not set, will use default");
            }
        }
        if (isVerticalEnabled()) {
            dragTranslateY.value = 0.0f;
            dragScaleY.value = 1.0f;
            touchBaseY = event.getRawY();
            moveDistanceY = 0;
            accumulatedY = 0;
            VAnimationLog.debug(TAG, "handleVerticalAnimationDown: press progressY=" + scaleYHolder.value);
            if (maxDragDistanceY == 0.0f) {
                VAnimationLog.debug(TAG, "handleVerticalAnimationDown: mMaxDragDistanceY not set, will use default");
            }
        }

        VAnimationLog.endSection();
    }

    /**
     * Applies one move: feeds the tracker, decides between click and drag, computes the damped
     * stretch and offset for the enabled axes, and sends them to the callback or the scheduler.
     * factorsCached is cleared first, even on an early return, so each event gets fresh velocity
     * factors.
     */
    public final void handleTouchMove(final MotionEvent event) {
        factorsCached = false;

        if (shouldSkipLiquid()) {
            return;
        }
        if (animationTarget == null && externalTransform == null) {
            return;
        }

        VAnimationLog.beginSection("VLiquidSpringAnimationHelper handleTouchMoveEvent");

        if (useVelocityTracker) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }

        if (dragMode == 0) {
            VAnimationLog.debug(TAG, "handleTouchMoveEvent: DRAG_MODE_NONE, skip move handling");
            VAnimationLog.endSection();
            return;
        }

        // Once the finger strays more than 10 px on either axis from the down point, the gesture
        // counts as a drag until the next down; nothing in a move sets clickPressed back.
        if (clickPressed) {
            float dxFromDown = Math.abs(event.getRawX() - pressDownX);
            float dyFromDown = Math.abs(event.getRawY() - pressDownY);
            if (dxFromDown > 10 || dyFromDown > 10) {
                float startScaleX = scaleXHolder.value;
                float startScaleY = scaleYHolder.value;

                clickPressed = false;

                VAnimationLog.debug(TAG, "handleTouchMoveEvent: click \u2192 drag"
                        + ", distX=" + dxFromDown
                        + ", distY=" + dyFromDown
                        + ", startScaleX =" + startScaleX
                        + ", startScaleY =" + startScaleY
                        + ", mVelocityScaleEnabled = " + false);
            }
        }

        if (isBothAxesEnabled()) {
            float tmpScaleX = computeHorizontalScale(event);
            // Both compute calls overwrite dragScaleX and dragScaleY, so X must be read between
            // them: here it holds the horizontal stretch dX, and after the vertical call
            // dragScaleY holds dY. The result is scaleX = dX / dY * press and scaleY = dY / dX *
            // press. For example, dX 1.1 and dY 1.0 give 1.1 and about 0.909 times the press
            // scale.
            float dragScaleXValue = dragScaleX.value;
            float tmpScaleY = computeVerticalScale(event);
            float pressScaleXValue = scaleXHolder.value;
            float pressScaleYValue = scaleYHolder.value;
            float dragScaleYValue = dragScaleY.value;

            float finalScaleX = dragScaleXValue / dragScaleYValue * pressScaleXValue;
            float finalScaleY = dragScaleYValue / dragScaleXValue * pressScaleYValue;

            lastScaleX = dragScaleXValue;
            lastScaleY = dragScaleYValue;

            float pivotX = resolveCenterX();
            float pivotY = resolveCenterY();

            VAnimationLog.debug(TAG, "handleAnywayAnimationMove: tmpScaleX = " + tmpScaleX + ", tmpScaleY = " + tmpScaleY + ", finalScaleX = " + finalScaleX + ", finalScaleY = " + finalScaleY);

            // For a view target the external values are recorded only while forceExternal is set
            // or the helper has not applied its own transform. The callback is called in every
            // case.
            if (externalTransform != null) {
                if (isViewTarget() && (forceExternal || !externalTransformApplied)) {
                    externalScaleX = finalScaleX;
                    externalScaleY = finalScaleY;
                    externalTranslateX = moveDistanceX;
                    externalTranslateY = moveDistanceY;
                }
                VAnimationLog.debug(TAG, "handleAnywayAnimationMove: mLastExternalScaleX = " + externalScaleX + ", mLastExternalScaleY = " + externalScaleY + ", mLastExternalTranslateX = " + externalTranslateX + ", mLastExternalTranslateY = " + externalTranslateY + ", mExternalTransformAppliedViaHelper=" + externalTransformApplied);
                externalTransform.onTransformUpdate(finalScaleX, finalScaleY, moveDistanceX, moveDistanceY, pivotX, pivotY);
                onTransformUpdate(finalScaleX, finalScaleY, moveDistanceX, moveDistanceY);
            } else {
                // Without a callback, the move distances go into the target's TouchState and a
                // frame is scheduled, then the scale and pivot go to animateTranslation.
                TouchState ts = scheduler.getOrCreateState(animationTarget);
                ts.a = moveDistanceX;
                ts.b = moveDistanceY;
                ts.g = true;
                scheduler.scheduleFrame();

                scheduler.animateTranslation(animationTarget, finalScaleX, finalScaleY, pivotX, pivotY);
            }
        } else if (isVerticalEnabled()) {
            float pivotX = resolveCenterX();
            float pivotY = resolveCenterY();
            float finalScaleX;
            float finalScaleY;
            // Keeps the product of the two scales equal to the press product: scaleX = pressX *
            // pressY / scaleY. For example, press 1.0 on both axes and dY 1.05 give scaleY 1.05
            // and scaleX about 0.952.
            if (isViewTarget() && externalTransform != null && (forceExternal || !externalTransformApplied)) {
                finalScaleY = computeVerticalScale(event);
                finalScaleX = scaleXHolder.value * scaleYHolder.value / finalScaleY;
                externalScaleX = finalScaleX;
                externalScaleY = finalScaleY;
                externalTranslateX = 0.0f;
                externalTranslateY = moveDistanceY;
                VAnimationLog.debug(TAG, "handleVerticalAnimationMove [View External]: mMoveDistanceY=" + moveDistanceY + ", tmpScaleX=" + finalScaleX + ", tmpScaleY=" + finalScaleY + ", mExternalTransformAppliedViaHelper=" + externalTransformApplied);
                externalTransform.onTransformUpdate(finalScaleX, finalScaleY, 0.0f, moveDistanceY, pivotX, pivotY);
                onTransformUpdate(finalScaleX, finalScaleY, 0.0f, moveDistanceY);
            } else {
                // Called for its updates to moveDistanceY and the drag holders, which the lines
                // below read.
                computeVerticalScale(event);
                float dragScaleXValue = dragScaleX.value;
                float dragScaleYValue = dragScaleY.value;
                float pressScaleX = scaleXHolder.value;
                float pressScaleY = scaleYHolder.value;
                // dragScaleX holds 1 / dY here, so the target narrows as it stretches. For
                // example, dY 1.05 gives an X factor of about 0.952.
                finalScaleX = dragScaleXValue * pressScaleX;
                finalScaleY = dragScaleYValue * pressScaleY;
                VAnimationLog.debug(TAG, "handleVerticalAnimationMove() mMoveDistanceY = " + moveDistanceY + ", finalScaleX=" + finalScaleX + ", finalScaleY=" + finalScaleY + ", pressScaleX=" + pressScaleX + ", pressScaleY=" + pressScaleY);
                if (externalTransform != null) {
                    externalTransform.onTransformUpdate(finalScaleX, finalScaleY, 0.0f, moveDistanceY, pivotX, pivotY);
                    onTransformUpdate(finalScaleX, finalScaleY, 0.0f, moveDistanceY);
                } else {
                    TouchState ts = scheduler.getOrCreateState(animationTarget);
                    ts.a = 0.0f;
                    ts.b = moveDistanceY;
                    ts.g = true;
                    scheduler.scheduleFrame();
                    scheduler.animateTranslation(animationTarget, finalScaleX, finalScaleY, pivotX, pivotY);
                }
            }
        } else {
            // Horizontal-only path. Unlike the vertical path, its non-view branch goes straight to
            // the scheduler without checking for a callback.
            float pivotX = resolveCenterX();
            float pivotY = resolveCenterY();
            float tmpScaleX;
            float tmpScaleY;
            if (isViewTarget() && externalTransform != null && (forceExternal || !externalTransformApplied)) {
                tmpScaleX = computeHorizontalScale(event);
                // Mirrors the vertical case: scaleY = pressX * pressY / scaleX keeps the product
                // of the scales at the press product.
                tmpScaleY = scaleXHolder.value * scaleYHolder.value / tmpScaleX;
                float finalScaleX = tmpScaleX;
                float finalScaleY = tmpScaleY;
                externalScaleX = finalScaleX;
                externalScaleY = finalScaleY;
                externalTranslateX = moveDistanceX;
                externalTranslateY = 0.0f;
                VAnimationLog.debug(TAG, "handleHorizontalAnimationMove [External]: mMoveDistanceX=" + moveDistanceX + ", tmpScaleX=" + finalScaleX + ", tmpScaleY=" + finalScaleY + ", mExternalTransformAppliedViaHelper=" + externalTransformApplied);
                externalTransform.onTransformUpdate(finalScaleX, finalScaleY, moveDistanceX, 0.0f, pivotX, pivotY);
                onTransformUpdate(finalScaleX, finalScaleY, moveDistanceX, 0.0f);
            } else {
                computeHorizontalScale(event);
                float dragScaleXValue = dragScaleX.value;
                float dragScaleYValue = dragScaleY.value;
                float pressScaleX = scaleXHolder.value;
                float pressScaleY = scaleYHolder.value;

                tmpScaleX = pressScaleX * dragScaleXValue;
                tmpScaleY = pressScaleY * dragScaleYValue;
                VAnimationLog.debug(TAG, "handleHorizontalAnimationMove: mMoveDistanceX=" + moveDistanceX + ", finalScaleX=" + tmpScaleX + ", finalScaleY=" + tmpScaleY + ", pressScaleX=" + pressScaleX + ", pressScaleY=" + pressScaleY);

                TouchState ts = scheduler.getOrCreateState(animationTarget);
                ts.a = moveDistanceX;
                ts.b = 0.0f;
                ts.g = true;
                scheduler.scheduleFrame();
                scheduler.animateTranslation(animationTarget, tmpScaleX, tmpScaleY, pivotX, pivotY);
            }
        }

        VAnimationLog.endSection();
    }

    /**
     * Ends a gesture: stops scheduled frames and press springs, derives a release velocity, runs
     * either the click release (if the gesture is still a click) or the drag spring-back for the
     * enabled axes and target kind, then recycles the tracker.
     */
    public final void handleTouchUp() {
        if (animationTarget == null && externalTransform == null) {
            return;
        }
        if (shouldSkipLiquid()) {
            return;
        }
        VAnimationLog.beginSection("VLiquidSpringAnimationHelper handleTouchUpEvent");
        onReset();

        scheduler.cancel();

        // springStiffness also acts as a switch. At 100 the release velocity comes from the
        // tracker: px/s, filtered, divided by 20000, scaled by relativeVelocityFactor and made
        // positive. For example, 5000 px/s with factor 1 gives 0.25. Without a tracker both
        // velocities are 0, and any other springStiffness value becomes the start velocity of both
        // axes.
        float finalVelocityX = springStiffness;
        float velocityFactor = relativeVelocityFactor;
        float finalVelocityY;

        if (finalVelocityX == 100.0f) {
            if (useVelocityTracker && velocityTracker != null) {
                velocityTracker.computeCurrentVelocity(1000, 20000.0f);
                finalVelocityX = Math.abs(filterVelocity(velocityTracker.getXVelocity()) / 20000.0f * velocityFactor);
                finalVelocityY = Math.abs(filterVelocity(velocityTracker.getYVelocity()) / 20000.0f * velocityFactor);
            } else {
                finalVelocityX = 0.0f;
                finalVelocityY = 0.0f;
            }
        } else {
            finalVelocityY = finalVelocityX;
        }

        VAnimationLog.debug(TAG, "handleTouchUpEvent: velocityX=" + finalVelocityX + ", velocityY=" + finalVelocityY + ", mIsClickPressing=" + clickPressed);

        // Stops the press springs so the release springs below start from the current value
        // without a second spring on the same holder.
        AnimationManager.cancel(scaleXHolder);
        AnimationManager.cancel(scaleYHolder);
        AnimationManager.cancel(extraValueX);
        AnimationManager.cancel(extraValueY);

        // Still a click: springs both press scales back to 1 with the release duration, bounce and
        // direction, unless both durations are 0 or less.
        if (clickPressed) {
            clickPressed = false;
            float pressTargetToX = 1;
            float pressTargetToY = 1;
            float durationX = clickReleaseDurationX;
            float bounceX = clickReleaseBounceX;
            int startVelocityX = clickReleaseDirectionX;
            float pressDurationY = clickReleaseDurationY;
            float bounceY = clickReleaseBounceY;
            int startVelocityY2 = clickReleaseDirectionY;

            if (durationX <= 0 && pressDurationY <= 0) {
                VAnimationLog.warn(TAG, "releaseClickPressScaleAnimation: durationX/Y <= 0, skip. durationX=" + durationX + ", durationY=" + pressDurationY);
            } else {
                // Needs a view. For a window target this is the dialog or popup content view, so a
                // window without content gets no release spring.
                View releaseTarget = getView();
                if (releaseTarget == null) {
                    VAnimationLog.debug(TAG, "releaseClickPressScaleAnimation: view is null");
                } else {
                    VAnimationLog.beginSection("VLiquidSpringAnimationHelper releaseClickPressScaleAnimation");

                    if (AnimationManager.targetAnimators.get(releaseTarget) != null) {
                        throw new ClassCastException();
                    }
                    // Cancels and drops any whole-view animation that AnimationManager holds for
                    // this view before the per-holder springs start.
                    ConcurrentHashMap viewAnimations = AnimationManager.targetInfos;
                    DynamicAnimation runningAnim = (DynamicAnimation) viewAnimations.get(releaseTarget);
                    if (runningAnim != null) {
                        runningAnim.cancelAll();
                        viewAnimations.remove(releaseTarget);
                    }

                    float currentScaleX = releaseTarget.getScaleX();
                    float currentScaleY = releaseTarget.getScaleY();
                    VAnimationLog.debug(TAG, "releaseClickPressScaleAnimation: currentScaleX=" + currentScaleX + ", currentScaleY = " + currentScaleY + ", durationX = " + durationX + ", bounceX = " + bounceX + ", startVelocityX = " + startVelocityX + "\n" +
                            ", durationY = " + pressDurationY + ", bounceY = " + bounceY + ", startVelocityY = " + startVelocityY2);
                    // For a view, the holders restart from the view's real scale. With a callback,
                    // ReleaseScaleListener receives the pivot when the spring ends; without one,
                    // SpringEndListener receives a code.
                    if (isViewTarget()) {
                        float pivotX = resolveCenterX();
                        float pivotY = resolveCenterY();
                        scaleXHolder.value = currentScaleX;
                        scaleYHolder.value = currentScaleY;

                        if (externalTransform != null) {
                            DynamicAnimation releaseAnimX = buildPressAnimation(scaleXHolder, pressTargetToX, durationX, bounceX, startVelocityX);
                            releaseAnimX.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 0));
                            releaseAnimX.addEndListener(null, new ReleaseScaleListener(this, pivotX, pivotY, 0));
                            releaseAnimX.startAnimations();

                            DynamicAnimation releaseAnimY = buildPressAnimation(scaleYHolder, pressTargetToY, pressDurationY, bounceY, startVelocityY2);
                            releaseAnimY.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 1));
                            releaseAnimY.addEndListener(null, new ReleaseScaleListener(this, pivotX, pivotY, 1));
                            releaseAnimY.startAnimations();
                        } else {
                            DynamicAnimation releaseAnimX = buildPressAnimation(scaleXHolder, pressTargetToX, durationX, bounceX, startVelocityX);
                            releaseAnimX.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 2));
                            releaseAnimX.addEndListener(null, new SpringEndListener(this, 4));
                            releaseAnimX.startAnimations();

                            DynamicAnimation releaseAnimY = buildPressAnimation(scaleYHolder, pressTargetToY, pressDurationY, bounceY, startVelocityY2);
                            releaseAnimY.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 3));
                            releaseAnimY.addEndListener(null, new SpringEndListener(this, 5));
                            releaseAnimY.startAnimations();
                        }

                        VAnimationLog.endSection();
                    } else {

                        // Window click release: the velocity is read again from the tracker, which
                        // is still alive here. The four window springs run from holders reset to
                        // 1.0, each listener carrying the window target's own translation or
                        // scale.
                        float fadBackToX;
                        float fadBackToY;

                        if (useVelocityTracker && velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(1000, 20000.0f);
                            fadBackToX = Math.abs(filterVelocity(velocityTracker.getXVelocity()) / 20000.0f * velocityFactor);
                            fadBackToY = Math.abs(filterVelocity(velocityTracker.getYVelocity()) / 20000.0f * velocityFactor);
                        } else {
                            fadBackToX = 0.0f;
                            fadBackToY = 0.0f;
                        }

                        WindowAnimTarget dialogRestoreTarget = getDynamicTarget();
                        if (dialogRestoreTarget != null) {
                            resetHolders();

                            float targetTX = dialogRestoreTarget.translateX;
                            float targetTY = dialogRestoreTarget.translateY;
                            float targetSX = dialogRestoreTarget.scaleX;
                            float targetSY = dialogRestoreTarget.scaleY;
                            createTransXSpringAnimation(fadBackToX, targetTX);
                            createTransYSpringAnimation(fadBackToY, targetTY);
                            createScaleXSpringAnimation(fadBackToX, targetSX);
                            createScaleYSpringAnimation(fadBackToY, targetSY);

                            VAnimationLog.endSection();
                        }
                    }
                }
            }

            VAnimationLog.debug(TAG, "handleTouchUpEvent: pure click release");
        } else if (dragMode == 0) {
            VAnimationLog.debug(TAG, "handleTouchUpEvent: DRAG_MODE_NONE, skip drag spring back");
        } else if (isBothAxesEnabled()) {
            if (isViewTarget()) {
                if (externalTransform != null && !externalTransformApplied) {
                    createViewExternalSpringAnimation(finalVelocityX, finalVelocityY, false);
                } else {
                    // The release velocities are passed as the start velocity of each view spring.
                    createViewScaleXSpringAnimation(scaleXDuration, scaleXBounce, finalVelocityX);
                    createViewScaleYSpringAnimation(scaleYDuration, scaleYBounce, finalVelocityY);
                    createViewTranslationXSpringAnimation(translateXDuration, translateXBounce, finalVelocityX);
                    createViewTranslationYSpringAnimation(translateYDuration, translateYBounce, finalVelocityY);
                }
            } else {
                WindowAnimTarget dialogRestoreTarget2 = getDynamicTarget();
                if (dialogRestoreTarget2 != null) {
                    resetHolders();
                    float targetTX = dialogRestoreTarget2.translateX;
                    float targetTY = dialogRestoreTarget2.translateY;
                    float targetSX = dialogRestoreTarget2.scaleX;
                    float targetSY = dialogRestoreTarget2.scaleY;
                    createTransXSpringAnimation(finalVelocityX, targetTX);
                    createTransYSpringAnimation(finalVelocityY, targetTY);
                    createScaleXSpringAnimation(finalVelocityX, targetSX);
                    createScaleYSpringAnimation(finalVelocityY, targetSY);
                }
            }
        } else if (isVerticalEnabled()) {
            if (isViewTarget()) {
                if (externalTransform != null && !externalTransformApplied) {
                    createViewExternalSpringAnimation(0.0f, finalVelocityY, false);
                } else {
                    createViewScaleXSpringAnimation(scaleXDuration, scaleXBounce, finalVelocityY);
                    createViewScaleYSpringAnimation(scaleYDuration, scaleYBounce, finalVelocityY);
                    createViewTranslationXSpringAnimation(translateXDuration, translateXBounce, finalVelocityY);
                    createViewTranslationYSpringAnimation(translateYDuration, translateYBounce, finalVelocityY);
                }
            } else {
                WindowAnimTarget dialogRestoreTarget3 = getDynamicTarget();
                if (dialogRestoreTarget3 != null) {
                    resetHolders();
                    float targetTX = dialogRestoreTarget3.translateX;
                    float targetTY = dialogRestoreTarget3.translateY;
                    float targetSX = dialogRestoreTarget3.scaleX;
                    float targetSY = dialogRestoreTarget3.scaleY;
                    createTransXSpringAnimation(finalVelocityY, targetTX);
                    createTransYSpringAnimation(finalVelocityY, targetTY);
                    createScaleXSpringAnimation(finalVelocityY, targetSX);
                    if (externalTransform != null) {
                        createScaleYSpringAnimationWithResetCallback(finalVelocityY, targetSY);
                    } else {
                        createScaleYSpringAnimation(finalVelocityY, targetSY);
                    }
                }
            }
        } else {
            if (isViewTarget()) {
                if (externalTransform != null && !externalTransformApplied) {
                    createViewExternalSpringAnimation(finalVelocityX, 0.0f, false);
                } else {
                    createViewScaleXSpringAnimation(scaleXDuration, scaleXBounce, finalVelocityX);
                    createViewScaleYSpringAnimation(scaleYDuration, scaleYBounce, finalVelocityX);
                    createViewTranslationXSpringAnimation(translateXDuration, translateXBounce, finalVelocityX);
                    createViewTranslationYSpringAnimation(translateYDuration, translateYBounce, finalVelocityX);
                }
            } else {
                WindowAnimTarget dialogRestoreTarget4 = getDynamicTarget();
                if (dialogRestoreTarget4 != null) {
                    resetHolders();
                    float targetTX = dialogRestoreTarget4.translateX;
                    float targetTY = dialogRestoreTarget4.translateY;
                    float targetSX = dialogRestoreTarget4.scaleX;
                    float targetSY = dialogRestoreTarget4.scaleY;
                    createTransXSpringAnimation(finalVelocityX, targetTX);
                    createTransYSpringAnimation(finalVelocityX, targetTY);
                    createScaleXSpringAnimation(finalVelocityX, targetSX);
                    createScaleYSpringAnimation(finalVelocityX, targetSY);
                }
            }
        }

        // Recycled on every path that reaches this point, so the next down obtains a fresh
        // tracker.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        VAnimationLog.debug(TAG, "========================= handleTouchUpEvent end");
        VAnimationLog.endSection();
    }

    /**
     * True only when at least one bit of each pair is set, for example mode 0xF or 5.
     */
    public final boolean isBothAxesEnabled() {
        return isHorizontalEnabled() && isVerticalEnabled();
    }

    public final boolean isHorizontalEnabled() {
        return (dragMode & 3) != 0;
    }

    public final boolean isVerticalEnabled() {
        return (dragMode & 0xC) != 0;
    }

    /**
     * Window translation spring. windowTranslateX runs from its current value (1.0 after
     * resetHolders) toward 0 with the translation duration, bounce and the given start velocity.
     * SpringTargetStepper carries the window's target translation, and both listeners get code 3.
     * Skipped with a warning when the duration is 0 or less.
     */
    public final void createTransXSpringAnimation(float velocity, float finalTranslationX) {
        if (translateXDuration <= 0) {
            VAnimationLog.warn(TAG, "createTransXSpringAnimation: duration <= 0, skip animation. duration=" + translateXDuration + ", property=" + "TRANSLATION_X");
            return;
        }
        DynamicAnimation anim = AnimationManager.getOrCreateInfo(windowTranslateX);
        anim.animateWithType3(null, 0.0f, translateXDuration, translateXBounce);
        anim.setValue(null, velocity);
        anim.setRootVelocity(scaleThreshold);
        anim.addUpdateListener(null, new SpringTargetStepper(this, finalTranslationX, 3));
        anim.addEndListener(null, new LiquidSpringEndListener(this, 3));
        anim.startAnimations();
    }

    /**
     * Same as the X version but on windowTranslateY, with code 0 for both listeners.
     */
    public final void createTransYSpringAnimation(float velocity, float finalTranslationY) {
        if (translateYDuration <= 0) {
            VAnimationLog.warn(TAG, "createTransYSpringAnimation: duration <= 0, skip animation. duration=" + translateYDuration + ", property=" + "TRANSLATION_Y");
            return;
        }
        DynamicAnimation anim = AnimationManager.getOrCreateInfo(windowTranslateY);
        anim.animateWithType3(null, 0.0f, translateYDuration, translateYBounce);
        anim.setValue(null, velocity);
        anim.setRootVelocity(scaleThreshold);
        anim.addUpdateListener(null, new SpringTargetStepper(this, finalTranslationY, 0));
        anim.addEndListener(null, new LiquidSpringEndListener(this, 0));
        anim.startAnimations();
    }

    /**
     * Scale counterpart on windowScaleX. Scale springs pass epsilon rather than scaleThreshold to
     * setRootVelocity.
     */
    public final void createScaleXSpringAnimation(float velocity, float finalScaleX) {
        if (scaleXDuration <= 0) {
            VAnimationLog.warn(TAG, "createScaleXSpringAnimation: duration <= 0, skip animation. duration=" + scaleXDuration + ", property=" + "SCALE_X");
            return;
        }
        DynamicAnimation anim = AnimationManager.getOrCreateInfo(windowScaleX);
        anim.animateWithType3(null, 0.0f, scaleXDuration, scaleXBounce);
        anim.setValue(null, velocity);
        anim.setRootVelocity(epsilon);
        anim.addUpdateListener(null, new SpringTargetStepper(this, finalScaleX, 1));
        anim.addEndListener(null, new LiquidSpringEndListener(this, 1));
        anim.startAnimations();
    }

    /**
     * Scale counterpart on windowScaleY, with code 2 for both listeners.
     */
    public final void createScaleYSpringAnimation(final float velocity, final float finalScaleY) {
        if (scaleYDuration <= 0) {
            VAnimationLog.warn(TAG, "createScaleYSpringAnimation: duration <= 0, skip animation. duration=" + scaleYDuration + ", property=" + "SCALE_Y");
            return;
        }
        DynamicAnimation anim = AnimationManager.getOrCreateInfo(windowScaleY);
        anim.animateWithType3(null, 0.0f, scaleYDuration, scaleYBounce);
        anim.setValue(null, velocity);
        anim.setRootVelocity(epsilon);
        anim.addUpdateListener(null, new SpringTargetStepper(this, finalScaleY, 2));
        anim.addEndListener(null, new LiquidSpringEndListener(this, 2));
        anim.startAnimations();
    }

    /**
     * Only logs, and only when no callback is set; callers run it right after calling the
     * callback.
     */
    public final void onTransformUpdate(final float scaleX, final float scaleY, final float translationX, final float translationY) {
        if (externalTransform == null) {
            VAnimationLog.info(TAG, "onTransformUpdateViewSize: mExternalTransformCallback == null");
        }
    }

    /**
     * Restarts drag measurement from the given event for each enabled axis without touching the
     * press scale, so stretch and offset build up from zero again from that point.
     */
    public final void resetTouchBaseline(final MotionEvent event) {
        if (isVerticalEnabled()) {
            touchBaseY = event.getRawY();
            dragTranslateY.value = 0.0f;
            dragScaleY.value = 1.0f;
            moveDistanceY = 0.0f;
            accumulatedY = 0.0f;
            VAnimationLog.debug(TAG, "resetTouchBaseline Y: newBaseY=" + touchBaseY);
        }
        if (isHorizontalEnabled()) {
            touchBaseX = event.getRawX();
            dragTranslateX.value = 0.0f;
            dragScaleX.value = 1.0f;
            moveDistanceX = 0.0f;
            accumulatedX = 0.0f;
            VAnimationLog.debug(TAG, "resetTouchBaseline X: newBaseX=" + touchBaseX);
        }
    }

    /**
     * Returns the press scale times the horizontal stretch and updates moveDistanceX, dragScaleX
     * and dragScaleY. For example, with the default 84 px limit and a damping distance of 2400 px,
     * accumulatedX 600 gives progress 1 - e^-0.25 ≈ 0.221, an offset of about 18.6 px, and
     * stretches of about 1.049 on X and 0.954 on Y.
     */
    public final float computeHorizontalScale(final MotionEvent event) {
        float currentRawX = event.getRawX();

        // Updating the baseline at once makes dx a per-event delta, so the velocity factor weights
        // each step separately.
        float dx = currentRawX - touchBaseX;
        touchBaseX = currentRawX;

        float fallbackMaxDrag = maxDragDistanceX;
        if (!(fallbackMaxDrag > 0)) {
            fallbackMaxDrag = 84.0f;
        }

        float[] vf = getVelocityFactors();

        accumulatedX += dx * vf[0];

        // Low bits allow the drag to one side only: 1 blocks positive moves, 2 blocks negative moves
        int enabledAxes = dragMode & 3;
        if ((enabledAxes == 1 && accumulatedX >= 0) ||
                (enabledAxes == 2 && accumulatedX <= 0)) {
            // A blocked direction pins the offset to 0 and the stretch to 1 but keeps the sum, so
            // the finger must travel back past zero before the drag resumes.
            moveDistanceX = 0;

            float pScaleX1 = scaleXHolder.value * 1.0f;
            dragScaleX.value = 1.0f;
            dragScaleY.value = 1.0f;
            return pScaleX1;
        }

        float overshoot = Math.abs(accumulatedX);
        float direction = accumulatedX >= 0 ? 1.0f : -1.0f;

        float normalized = overshoot / dampingDistance;
        // progress rises from 0 toward 1 but never reaches it, so the offset stays under the drag
        // limit and the stretch under 1 + velocityDecayX.
        float progress = 1.0f - (float) Math.exp(-normalized);

        moveDistanceX = direction * progress * fallbackMaxDrag;

        float dX = velocityDecayX * progress + 1.0f;

        float pScaleXVal = scaleXHolder.value;
        float finalScaleX = pScaleXVal * dX;

        dragScaleX.value = dX;
        // The other axis gets the reciprocal, so the area stays unchanged.
        dragScaleY.value = 1.0f / dX;

        return finalScaleX;
    }

    /**
     * Vertical twin of computeHorizontalScale. It applies the same damping to accumulatedY with
     * velocityDecayY and maxDragDistanceY, but writes 1 / dY to dragScaleX and dY to dragScaleY.
     */
    public final float computeVerticalScale(final MotionEvent event) {
        float currentRawY = event.getRawY();

        float dy = currentRawY - touchBaseY;
        touchBaseY = currentRawY;

        float fallbackMaxDrag = maxDragDistanceY;
        if (!(fallbackMaxDrag > 0)) {
            fallbackMaxDrag = 84.0f;
        }

        float[] vf = getVelocityFactors();

        accumulatedY += dy * vf[1];

        // Bits 4 and 8 allow the drag to one side only: 4 blocks positive moves, 8 blocks negative moves
        int enabledAxes = dragMode & 0xC;
        if ((enabledAxes == 4 && accumulatedY >= 0) ||
                (enabledAxes == 8 && accumulatedY <= 0)) {
            moveDistanceY = 0;

            float pScaleY1 = scaleYHolder.value * 1.0f;
            dragScaleX.value = 1.0f;
            dragScaleY.value = 1.0f;
            return pScaleY1;
        }

        float overshoot = Math.abs(accumulatedY);
        float direction = accumulatedY >= 0 ? 1.0f : -1.0f;

        float normalized = overshoot / dampingDistance;
        float progress = 1.0f - (float) Math.exp(-normalized);

        moveDistanceY = direction * progress * fallbackMaxDrag;

        float dY = velocityDecayY * progress + 1.0f;

        float pScaleYVal = scaleYHolder.value;
        float finalScaleY = pScaleYVal * dY;

        dragScaleX.value = 1.0f / dY;
        dragScaleY.value = dY;

        return finalScaleY;
    }

    /**
     * Maps a speed in dp/s to speedFactor = 1 - e^(-v/1500); for example, 1500 gives about 0.632
     * and 0 gives 0. It then passes dampingFactor, 1, that factor and 1 to
     * MessageBuilder.interpolate.
     */
    public final float computeVelocityScale(float velocity) {
        float speedFactor = 1.0f - (float) Math.exp(-velocity / 1500.0f);

        return MessageBuilder.interpolate(dampingFactor, 1.0f, speedFactor, 1.0f);
    }

    /**
     * Gives the weights for finger deltas, computed once per event. Returns 1 for both axes when
     * velocity factors are off or no tracker exists.
     */
    public final float[] getVelocityFactors() {
        if (factorsCached) {
            return velocityFactors;
        }
        if (!useVelocityFactor) {
            velocityFactors[0] = 1.0f;
            velocityFactors[1] = 1.0f;
            factorsCached = true;
            return velocityFactors;
        }
        if (velocityTracker == null) {
            velocityFactors[0] = 1.0f;
            velocityFactors[1] = 1.0f;
            factorsCached = true;
            return velocityFactors;
        }
        // Velocity in px/s, capped at 12000.
        velocityTracker.computeCurrentVelocity(1000, 12000.0f);
        float vx = velocityTracker.getXVelocity();
        float vy = velocityTracker.getYVelocity();

        // Blends 35 % of each reading into the running value. For example, starting from 0, a
        // reading of 1000 gives 350.
        smoothedVelocityX = smoothedVelocityX * 0.65f + 0.35f * vx;
        smoothedVelocityY = 0.65f * smoothedVelocityY + 0.35f * vy;

        float density;
        View displayView;
        // Divides by display density to get dp/s. Falls back to 3.0 on builds older than Tiramisu
        // or when no view can be reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && animationTarget != null
                && (displayView = getView()) != null) {
            density = displayView.getContext().getResources().getDisplayMetrics().density;
        } else {
            density = 3.0f;
        }
        float speedX = Math.abs(smoothedVelocityX / density);
        float speedY = Math.abs(smoothedVelocityY / density);
        float factorX = computeVelocityScale(speedX);
        float factorY = computeVelocityScale(speedY);
        VAnimationLog.debug(TAG, "updateVelocityFactor: rawVx=" + vx + ", rawVy=" + vy + ", speedX=" + speedX + ", speedY=" + speedY + ", factorX=" + factorX + ", factorY=" + factorY);
        velocityFactors[0] = factorX;
        velocityFactors[1] = factorY;
        factorsCached = true;
        return velocityFactors;
    }

    /**
     * Springs the external transform back from the last values sent to the callback: scales go to
     * 1 and translations to 0, each with its own duration and bounce and the given start velocity.
     * An axis whose duration is 0 or less is skipped, and nothing starts when all four are.
     */
    public final void createViewExternalSpringAnimation(float velocityX, float velocityY, boolean resetFlag) {
        boolean hasScaleX = scaleXDuration > 0;
        boolean hasScaleY = scaleYDuration > 0;
        boolean hasTranslationX = translateXDuration > 0;
        boolean hasTranslationY = translateYDuration > 0;
        if (!hasScaleX) {
            VAnimationLog.warn(TAG, "createViewExternalSpringAnimation: duration <= 0, skip animation. duration=" + scaleXDuration + ", property=SCALE_X");
        }
        if (!hasScaleY) {
            VAnimationLog.warn(TAG, "createViewExternalSpringAnimation: duration <= 0, skip animation. duration=" + scaleYDuration + ", property=SCALE_Y");
        }
        if (!hasTranslationX) {
            VAnimationLog.warn(TAG, "createViewExternalSpringAnimation: duration <= 0, skip animation. duration=" + translateXDuration + ", property=TRANSLATION_X");
        }
        if (!hasTranslationY) {
            VAnimationLog.warn(TAG, "createViewExternalSpringAnimation: duration <= 0, skip animation. duration=" + translateYDuration + ", property=TRANSLATION_Y");
        }
        if (!hasScaleX && !hasScaleY && !hasTranslationX && !hasTranslationY) {
            return;
        }

        final float finalScaleX = externalScaleX;
        final float finalScaleY = externalScaleY;
        final float finalTranslationX = externalTranslateX;
        final float finalTranslationY = externalTranslateY;

        float pivotX = resolveCenterX();
        float pivotY = resolveCenterY();

        checkProperty(View.SCALE_X);
        checkProperty(View.SCALE_Y);
        checkProperty(View.TRANSLATION_X);
        checkProperty(View.TRANSLATION_Y);

        externalScaleXValue.value = finalScaleX;
        externalScaleYValue.value = finalScaleY;
        externalTranslateXValue.value = finalTranslationX;
        externalTranslateYValue.value = finalTranslationY;

        // One-element arrays act as mutable done flags shared by the four update listeners. Each
        // listener receives its own flag first, then the other three flags together with their
        // axes' final values.
        boolean[] scaleXDone = new boolean[]{false};
        boolean[] scaleYDone = new boolean[]{false};
        boolean[] transXDone = new boolean[]{false};
        boolean[] transYDone = new boolean[]{false};

        // Scale springs pass epsilon to setRootVelocity; the translation springs below pass
        // scaleThreshold.
        float scaleRootVelocity = epsilon;

        if (hasScaleX) {
            DynamicAnimation animX = AnimationManager.setStartDelay(0L, externalScaleXValue);
            animX.animateWithType3(null, 1.0f, scaleXDuration, scaleXBounce);
            animX.setValue(null, velocityX);
            animX.setRootVelocity(scaleRootVelocity);
            animX.addUpdateListener(null, new AxisAnimationListener(this, scaleXDone, scaleYDone, finalScaleY, transXDone, finalTranslationX, transYDone, finalTranslationY, pivotX, pivotY, 3));
            animX.addEndListener(null, new SpringEndListener(this, 9));
            animX.startAnimations();
        }

        if (hasScaleY) {
            DynamicAnimation animY = AnimationManager.setStartDelay(0L, externalScaleYValue);
            animY.animateWithType3(null, 1.0f, scaleYDuration, scaleYBounce);
            animY.setValue(null, velocityY);
            animY.setRootVelocity(scaleRootVelocity);
            animY.addUpdateListener(null, new AxisAnimationListener(this, scaleYDone, scaleXDone, finalScaleX, transXDone, finalTranslationX, transYDone, finalTranslationY, pivotX, pivotY, 2));
            // Only the Y scale spring hands resetFlag to its end listener.
            animY.addEndListener(null, new SpringEndListener(this, resetFlag));
            animY.startAnimations();
        }

        float threshold = scaleThreshold;

        if (hasTranslationX) {
            DynamicAnimation animTX = AnimationManager.setStartDelay(0L, externalTranslateXValue);
            animTX.animateWithType3(null, 0.0f, translateXDuration, translateXBounce);
            animTX.setValue(null, velocityX);
            animTX.setRootVelocity(threshold);
            animTX.addUpdateListener(null, new AxisAnimationListener(this, transXDone, scaleXDone, finalScaleX, scaleYDone, finalScaleY, transYDone, finalTranslationY, pivotX, pivotY, 0));
            animTX.addEndListener(null, new SpringEndListener(this, 0));
            animTX.startAnimations();
        }

        if (hasTranslationY) {
            DynamicAnimation animTY = AnimationManager.setStartDelay(0L, externalTranslateYValue);
            animTY.animateWithType3(null, 0.0f, translateYDuration, translateYBounce);
            animTY.setValue(null, velocityY);
            animTY.setRootVelocity(threshold);
            animTY.addUpdateListener(null, new AxisAnimationListener(this, transYDone, scaleXDone, finalScaleX, scaleYDone, finalScaleY, transXDone, finalTranslationX, pivotX, pivotY, 1));
            animTY.addEndListener(null, new SpringEndListener(this, 1));
            animTY.startAnimations();
        }
    }

    /**
     * View spring-back for translation X. pressTranslateXValue starts at the view's current
     * translation and springs to 0 with the given duration, bounce and start velocity, and
     * ValueListener 0 receives each step. Skipped when the duration is 0 or less or when there is
     * no view.
     */
    public final void createViewTranslationXSpringAnimation(float duration, float bounce, float velocity) {
        if (duration <= 0) {
            VAnimationLog.warn(TAG, "createViewTranslationXSpringAnimation: duration <= 0, skip. duration=" + duration);
            return;
        }
        View view = getView();
        if (view == null) {
            VAnimationLog.warn(TAG, "createViewTranslationXSpringAnimation: view is null, skip");
            return;
        }

        float currentTranslationX = view.getTranslationX();
        pressTranslateXValue.value = currentTranslationX;

        checkProperty(View.TRANSLATION_X);
        DynamicAnimation dynamicAnim = AnimationManager.setStartDelay(0L, pressTranslateXValue);
        dynamicAnim.animateWithType3(null, 0.0f, duration, bounce);
        dynamicAnim.setValue(null, velocity);
        dynamicAnim.setRootVelocity(scaleThreshold);
        dynamicAnim.addUpdateListener(null, new ValueListener(0, this));
        dynamicAnim.addEndListener(null, new SpringEndListener(this, 2));
        dynamicAnim.startAnimations();
    }

    /**
     * Same as the X version but on pressTranslateYValue and the view's translation Y, with
     * ValueListener 1 and end code 8.
     */
    public final void createViewTranslationYSpringAnimation(float duration, float bounce, float velocity) {
        if (duration <= 0) {
            VAnimationLog.warn(TAG, "createViewTranslationYSpringAnimation: duration <= 0, skip. duration=" + duration);
            return;
        }
        View view = getView();
        if (view == null) {
            VAnimationLog.warn(TAG, "createViewTranslationYSpringAnimation: view is null, skip");
            return;
        }

        float currentTranslationY = view.getTranslationY();
        pressTranslateYValue.value = currentTranslationY;

        checkProperty(View.TRANSLATION_Y);
        DynamicAnimation dynamicAnim = AnimationManager.setStartDelay(0L, pressTranslateYValue);
        dynamicAnim.animateWithType3(null, 0.0f, duration, bounce);
        dynamicAnim.setValue(null, velocity);
        dynamicAnim.setRootVelocity(scaleThreshold);
        dynamicAnim.addUpdateListener(null, new ValueListener(1, this));
        dynamicAnim.addEndListener(null, new SpringEndListener(this, 8));
        dynamicAnim.startAnimations();
    }

    /**
     * Scale X spring-back from the view's current scale to scaleXRatio (1.0). The pivot is fixed
     * at the start and epsilon is passed to setRootVelocity.
     */
    public final void createViewScaleXSpringAnimation(float duration, float bounce, float velocity) {
        if (duration <= 0) {
            VAnimationLog.warn(TAG, "createViewScaleXSpringAnimation: duration <= 0, skip. duration=" + duration);
            return;
        }
        View view = getView();
        if (view == null) {
            VAnimationLog.warn(TAG, "createViewScaleXSpringAnimation: view is null, skip");
            return;
        }

        float currentScaleX = view.getScaleX();
        pressScaleXValue.value = currentScaleX;

        float pivotX = resolveCenterX();
        float pivotY = resolveCenterY();

        checkProperty(View.SCALE_X);

        DynamicAnimation dynamicAnim = AnimationManager.setStartDelay(0L, pressScaleXValue);
        dynamicAnim.animateWithType3(null, scaleXRatio, duration, bounce);
        dynamicAnim.setValue(null, velocity);
        dynamicAnim.setRootVelocity(epsilon);
        dynamicAnim.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 5));
        dynamicAnim.addEndListener(null, new SpringEndListener(this, 7));
        dynamicAnim.startAnimations();
    }

    /**
     * Same as the X version but on pressScaleYValue, springing to scaleYRatio with listener code 4
     * and end code 6.
     */
    public final void createViewScaleYSpringAnimation(float duration, float bounce, float velocity) {
        if (duration <= 0) {
            VAnimationLog.warn(TAG, "createViewScaleYSpringAnimation: duration <= 0, skip. duration=" + duration);
            return;
        }
        View view = getView();
        if (view == null) {
            VAnimationLog.warn(TAG, "createViewScaleYSpringAnimation: view is null, skip");
            return;
        }

        float currentScaleY = view.getScaleY();
        pressScaleYValue.value = currentScaleY;

        float pivotX = resolveCenterX();
        float pivotY = resolveCenterY();

        checkProperty(View.SCALE_Y);

        DynamicAnimation dynamicAnim = AnimationManager.setStartDelay(0L, pressScaleYValue);
        dynamicAnim.animateWithType3(null, scaleYRatio, duration, bounce);
        dynamicAnim.setValue(null, velocity);
        dynamicAnim.setRootVelocity(epsilon);
        dynamicAnim.addUpdateListener(null, new ScaleTransListener(this, pivotX, pivotY, 4));
        dynamicAnim.addEndListener(null, new SpringEndListener(this, 6));
        dynamicAnim.startAnimations();
    }

    /**
     * Variant of createScaleYSpringAnimation for a vertical window drag with a callback. It runs
     * the same spring on windowScaleY, but ScaleYResetUpdater receives the target scale and
     * SpringEndListener code 3 handles the end.
     */
    private void createScaleYSpringAnimationWithResetCallback(float velocity, float finalScaleY) {
        if (scaleYDuration <= 0) {
            VAnimationLog.warn(TAG, "createScaleYSpringAnimationWithResetCallback: duration <= 0, skip animation. duration=" + scaleYDuration + ", property=SCALE_Y");
            return;
        }
        DynamicAnimation anim = AnimationManager.getOrCreateInfo(windowScaleY);
        anim.animateWithType3(null, 0.0f, scaleYDuration, scaleYBounce);
        anim.setValue(null, velocity);
        anim.setRootVelocity(epsilon);
        anim.addUpdateListener(null, new ScaleYResetUpdater(this, finalScaleY));
        anim.addEndListener(null, new SpringEndListener(this, 3));
        anim.startAnimations();
    }

    /**
     * Runs an entry spring on the given holder from 0 to 1. The SpringState supplies the duration
     * in its scaleY field, the value given to setValue in scaleX, and pivotX, plus pivotY and
     * rotation when isFull picks the five-argument form. A duration of 0 or less runs onComplete
     * at once, so anything waiting for the end still goes on.
     */
    public final void buildEntryAnimation(
            final FloatValueHolder2 floatProperty,
            final SpringState absoluteValue,
            final int bindingMode,
            final UpdateStep updateStep,
            final Runnable onComplete) {
        if (absoluteValue.scaleY <= 0) {
            VAnimationLog.warn(TAG, "buildEntryAnimation: duration <= 0, skip animation. duration="
                    + absoluteValue.scaleY + ", property=" + LogJoiner.B(bindingMode));
            onComplete.run();
            return;
        }
        floatProperty.value = 0f;
        final DynamicAnimation anim = AnimationManager.setStartDelay(0L, floatProperty);
        if (absoluteValue.isFull) {
            anim.animateWithType5(null, 1f, absoluteValue.scaleY, absoluteValue.pivotX, absoluteValue.pivotY, absoluteValue.rotation);
        } else {
            anim.animateWithType3(null, 1f, absoluteValue.scaleY, absoluteValue.pivotX);
        }
        // Modes 1 and 2 pass epsilon to setRootVelocity and modes 3 and 4 pass scaleThreshold; any
        // other mode leaves the spring's own setting.
        switch (bindingMode) {
            case 1:
            case 2:
                anim.setRootVelocity(epsilon);
                break;
            case 3:
            case 4:
                anim.setRootVelocity(scaleThreshold);
                break;
        }
        anim.setValue(null, absoluteValue.scaleX);
        anim.addUpdateListener(null, new ScaleUpdate(this, absoluteValue, bindingMode, updateStep));
        anim.addEndListener(null, new RunnableOnEnd(this, bindingMode, onComplete, 1));
        anim.startAnimations();
    }

    /**
     * Exit counterpart of buildEntryAnimation: the holder runs from 1 to 0 using the same
     * SpringState fields, with ConditionalUpdate on each step and RunnableOnEnd with flag 0
     * instead of 1.
     */
    public final void animateSpring(
            final FloatValueHolder2 floatProperty,
            final SpringState absoluteValue,
            final int bindingMode,
            final StepUpdate updateStep,
            final Runnable onComplete) {
        if (absoluteValue.scaleY <= 0) {
            VAnimationLog.warn(TAG, "animateSpring: duration <= 0, skip animation. duration="
                    + absoluteValue.scaleY + ", property=" + LogJoiner.B(bindingMode));
            onComplete.run();
            return;
        }
        floatProperty.value = 1f;
        final DynamicAnimation anim = AnimationManager.setStartDelay(0L, floatProperty);
        if (absoluteValue.isFull) {
            anim.animateWithType5(null, 0f, absoluteValue.scaleY, absoluteValue.pivotX, absoluteValue.pivotY, absoluteValue.rotation);
        } else {
            anim.animateWithType3(null, 0f, absoluteValue.scaleY, absoluteValue.pivotX);
        }
        switch (bindingMode) {
            case 1:
            case 2:
                anim.setRootVelocity(epsilon);
                break;
            case 3:
            case 4:
                anim.setRootVelocity(scaleThreshold);
                break;
        }
        anim.setValue(null, absoluteValue.scaleX);
        anim.addUpdateListener(null, new ConditionalUpdate(this, bindingMode, updateStep));
        anim.addEndListener(null, new RunnableOnEnd(this, bindingMode, onComplete, 0));
        anim.startAnimations();
    }

    /** True while one of the four exit springs still runs, so a new exit is not started on top. */
    public final boolean isExitAnimationRunning() {
        return AnimationManager.isRunning(exitScaleX) || AnimationManager.isRunning(exitScaleY)
                || AnimationManager.isRunning(exitTranslateX) || AnimationManager.isRunning(exitTranslateY);
    }

    /**
     * Checks 26 holders, which is every holder except the four drag holders, then the view itself
     * on Tiramisu or newer. Older builds never report a view-level animation.
     */
    public final boolean hasRunningAnimations() {
        if (AnimationManager.isRunning(entryScaleX)) return true;
        if (AnimationManager.isRunning(entryScaleY)) return true;
        if (AnimationManager.isRunning(entryTranslateX)) return true;
        if (AnimationManager.isRunning(entryTranslateY)) return true;
        if (AnimationManager.isRunning(exitScaleX)) return true;
        if (AnimationManager.isRunning(exitScaleY)) return true;
        if (AnimationManager.isRunning(exitTranslateX)) return true;
        if (AnimationManager.isRunning(exitTranslateY)) return true;
        if (AnimationManager.isRunning(scaleXHolder)) return true;
        if (AnimationManager.isRunning(scaleYHolder)) return true;
        if (AnimationManager.isRunning(translateXHolder)) return true;
        if (AnimationManager.isRunning(translateYHolder)) return true;
        if (AnimationManager.isRunning(pressScaleXValue)) return true;
        if (AnimationManager.isRunning(pressScaleYValue)) return true;
        if (AnimationManager.isRunning(pressTranslateXValue)) return true;
        if (AnimationManager.isRunning(pressTranslateYValue)) return true;
        if (AnimationManager.isRunning(extraValueX)) return true;
        if (AnimationManager.isRunning(extraValueY)) return true;
        if (AnimationManager.isRunning(externalScaleXValue)) return true;
        if (AnimationManager.isRunning(externalScaleYValue)) return true;
        if (AnimationManager.isRunning(externalTranslateXValue)) return true;
        if (AnimationManager.isRunning(externalTranslateYValue)) return true;
        if (AnimationManager.isRunning(windowScaleX)) return true;
        if (AnimationManager.isRunning(windowScaleY)) return true;
        if (AnimationManager.isRunning(windowTranslateX)) return true;
        if (AnimationManager.isRunning(windowTranslateY)) return true;
        View view = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            view = getView();
        }
        return view != null && AnimationManager.isRunning(view);
    }

    public final long checkProperty(final Property<?, ?> property) {
        if (property == View.TRANSLATION_X
                || property == View.TRANSLATION_Y
                || property == View.SCALE_X
                || property == View.SCALE_Y) {
            return 0;
        }
        return 0;
    }

    /**
     * Covers only the four view spring-back holders, not the click press holders
     * scaleXHolder/YHolder.
     */
    public final boolean isPressAnimationsIdle() {
        return !AnimationManager.isRunning(pressScaleXValue)
                && !AnimationManager.isRunning(pressScaleYValue)
                && !AnimationManager.isRunning(pressTranslateXValue)
                && !AnimationManager.isRunning(pressTranslateYValue);
    }

    /**
     * Covers only the four window spring holders used for dialogs and popups.
     */
    public final boolean isDragAnimationsIdle() {
        return !AnimationManager.isRunning(windowTranslateX)
                && !AnimationManager.isRunning(windowTranslateY)
                && !AnimationManager.isRunning(windowScaleX)
                && !AnimationManager.isRunning(windowScaleY);
    }

    /**
     * Real display height in pixels via the default display. Returns 600 when the build is older
     * than Tiramisu, when no view or window manager exists, or when the height is not positive.
     */
    public final float computeScreenHeight() {
        View view = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            view = getView();
        }

        if (view != null) {
            Context ctx = view.getContext();
            if (ctx != null) {
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getRealMetrics(dm);
                    float h = dm.heightPixels;
                    if (h > 0) {
                        return h;
                    }
                }
            }
        }
        return 600.0f;

    }

    /**
     * For a window target this is the content view from WindowAnimTarget, which may be null. The
     * cast follows targetKind, not the object's actual class.
     */
    public final View getView() {
        if (animationTarget == null) {
            VAnimationLog.debug(TAG, "getView() is null object!");
            return null;
        }
        if (isViewTarget()) {
            ViewAnimationTarget viewTarget = (ViewAnimationTarget) animationTarget;
            return viewTarget.view;
        } else {
            WindowAnimTarget dialogTarget = (WindowAnimTarget) animationTarget;
            return dialogTarget.getContentView();
        }
    }

    public final boolean isViewTarget() {
        return targetKind == 0;
    }

    /**
     * Unlike getView, tests the object's actual class, so it returns null for a view target
     * whatever targetKind holds.
     */
    public final WindowAnimTarget getDynamicTarget() {
        if (animationTarget instanceof WindowAnimTarget) {
            return (WindowAnimTarget) animationTarget;
        }
        return null;
    }

    /**
     * Shared by press and release. Returns null for a negative duration; otherwise it fetches or
     * creates the holder's spring in AnimationManager and sets the final value, duration, bounce,
     * start velocity and epsilon. The caller adds listeners and starts it.
     */
    public final DynamicAnimation buildPressAnimation(FloatValueHolder2 target, float finalValue, float duration, float bounce, float velocity) {
        if (duration < 0) {
            return null;
        }

        DynamicAnimation spring = AnimationManager.getOrCreateInfo(target);
        spring.animateWithType3(null, finalValue, duration, bounce);

        spring.setValue(null, velocity);
        spring.setRootVelocity(epsilon);

        return spring;
    }

    /**
     * For example, an unset centre with a 300 px wide target gives 150, and with no target it
     * gives 50.
     */
    public final float resolveCenterX() {
        if (Float.isNaN(centerX)) {
            int base = animationTarget != null ? animationTarget.getWidth2() : 100;
            return base / 2f;
        }
        return centerX;
    }

    public final float resolveCenterY() {
        if (Float.isNaN(centerY)) {
            int base = animationTarget != null ? animationTarget.getHeight() : 100;
            return base / 2f;
        }
        return centerY;
    }

    /**
     * Sets the same duration and bounce on all four drag spring-back axes. stiffness goes into
     * springStiffness: 100 keeps the tracker-based release velocity, and any other value becomes
     * the fixed release velocity of both axes.
     */
    public final void setSpringParams(float duration, float bounce, int stiffness) {
        scaleXDuration = duration;
        scaleYDuration = duration;
        scaleXBounce = bounce;
        scaleYBounce = bounce;
        translateXDuration = duration;
        translateYDuration = duration;
        translateXBounce = bounce;
        translateYBounce = bounce;
        springStiffness = stiffness;
    }

    /**
     * Switches press scaling to a pixel distance along the width. From the next down, hasPressSize
     * and pressUseWidthFirst make handleTouchDown derive equal X and Y scales from distance /
     * width.
     */
    public final void setClickPressParams(float distance, float duration, int direction) {
        clickPressDistanceX = distance;
        clickPressDurationX = duration;
        clickPressDurationY = duration;
        clickPressDirectionX = direction;
        clickPressDirectionY = direction;
        hasPressSize = true;
        pressUseWidthFirst = true;
    }

    /** The release spring of a click: one duration, bounce and direction for both axes. */
    public final void setReleaseConfig(float duration, float bounce, int direction) {
        clickReleaseDurationX = duration;
        clickReleaseDurationY = duration;
        clickReleaseBounceX = bounce;
        clickReleaseBounceY = bounce;
        clickReleaseDirectionX = direction;
        clickReleaseDirectionY = direction;
    }

    /**
     * True when the global switch is off, when no view can be reached, or when super power save is
     * on; each touch handler returns early on true.
     */
    public final boolean shouldSkipLiquid() {
        if (!enableLiquidAnimation) {
            VAnimationLog.info(TAG, "sEnableLiquidAnimation is false, skip liquid animation");
            return true;
        }
        View view = getView();
        if (view == null) {
            return true;
        }
        view.getContext();
        return PowerSaveUtil.isSuperPowerSaveEnabled();
    }

    /**
     * Makes the next springs start from 1.0: the press holders for a view target, the window
     * holders otherwise.
     */
    public final void resetHolders() {
        if (isViewTarget()) {
            pressScaleXValue.value = 1.0f;
            pressScaleYValue.value = 1.0f;
            pressTranslateXValue.value = 1.0f;
            pressTranslateYValue.value = 1.0f;
        } else {
            windowTranslateX.value = 1.0f;
            windowTranslateY.value = 1.0f;
            windowScaleX.value = 1.0f;
            windowScaleY.value = 1.0f;
        }
    }

    /**
     * Cancels every spring this helper owns so a new gesture starts from the current on-screen
     * values. On Tiramisu or newer this includes any whole-view animation; it then cancels the 26
     * animated holders, clears the external-applied flag and removes the target's pending
     * scheduler entry.
     */
    public final void cleanSelfAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            View animView = getView();
            if (animView != null) {
                if (AnimationManager.targetAnimators.get(animView) != null) {
                    throw new ClassCastException();
                }
                ConcurrentHashMap viewAnimations = AnimationManager.targetInfos;
                DynamicAnimation runningAnim = (DynamicAnimation) viewAnimations.get(animView);
                if (runningAnim != null) {
                    runningAnim.cancelAll();
                    viewAnimations.remove(animView);
                }
            }
        }

        AnimationManager.cancel(windowTranslateX);
        AnimationManager.cancel(windowTranslateY);
        AnimationManager.cancel(windowScaleX);
        AnimationManager.cancel(windowScaleY);

        AnimationManager.cancel(entryScaleX);
        AnimationManager.cancel(entryScaleY);
        AnimationManager.cancel(entryTranslateX);
        AnimationManager.cancel(entryTranslateY);

        AnimationManager.cancel(exitScaleX);
        AnimationManager.cancel(exitScaleY);
        AnimationManager.cancel(exitTranslateX);
        AnimationManager.cancel(exitTranslateY);

        AnimationManager.cancel(scaleXHolder);
        AnimationManager.cancel(scaleYHolder);
        AnimationManager.cancel(translateXHolder);
        AnimationManager.cancel(translateYHolder);

        AnimationManager.cancel(extraValueX);
        AnimationManager.cancel(extraValueY);

        AnimationManager.cancel(externalScaleXValue);
        AnimationManager.cancel(externalScaleYValue);
        AnimationManager.cancel(externalTranslateXValue);
        AnimationManager.cancel(externalTranslateYValue);

        AnimationManager.cancel(pressScaleXValue);
        AnimationManager.cancel(pressScaleYValue);
        AnimationManager.cancel(pressTranslateXValue);
        AnimationManager.cancel(pressTranslateYValue);

        VAnimationLog.debug(TAG, "cleanSelfAnimations: self animations cleaned");

        externalTransformApplied = false;

        if (animationTarget != null) {
            ((Map) scheduler.pending).remove(animationTarget);
        }

        onReset();
    }

}
