package com.vivo.ic.rebound.springkit.scorller;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.vivo.ic.multiwebview.LogUtils;
import com.vivo.ic.rebound.springkit.rebound.SpringConfig;
import com.vivo.ic.rebound.springkit.rebound.SpringSystem;
import com.vivo.ic.rebound.springkit.rebound.SpringSystemListener;
import com.vivo.ic.rebound.springkit.utils.VivoUtils;

import java.lang.ref.SoftReference;

/**
 * ReboundOverScroller is similar to
 * {@link android.widget.OverScroller}.
 */
public class ReboundOverScroller {
    private static final String TAG = "ReboundOverScroller";

    private static final String TAG2 = "test_log >>";

    /**
     * Static and shared by every instance; set through setRestThresholdVelocity.
     */
    static int sRestThresholdVelocity = 25;

    static int sRestDisplacementThresholdLess = 1;

    static int sRestDisplacementThresholdMore = 5;

    /**
     * Values of mMode: computeScrollOffset interpolates in SCROLL_MODE and steps engine springs in
     * FLING_MODE.
     */
    private static final int SCROLL_MODE = 0;

    private static final int FLING_MODE = 1;

    /**
     * flywheel
     */
    private static boolean sEnableFlywheel = true;

    private static final String KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL =
            "persist.debug.threshold_fling_velocity_flywheel";

    /**
     * sFlywheel : true enable sFlywheel false disable sFlywheel
     */
    private static boolean sIsFlywheel;

    /**
     * mLastFlingTime : boundary time for deciding whether to
     *                  continue the flywheel mode
     * mFlywheelCountX/Y : mFlywheelCount for acceleration operator
     */
    private long mLastFlingTime = 0;
    /**
     * Counts start at 1 and go back to 1 whenever a chain breaks.
     */
    private int mFlywheelCountX = 1;
    private int mFlywheelCountY = 1;

    /**
     * threshold
     * sEnableThresholdVelocity : whether enable threshold
     */
    private static boolean sEnableThresholdVelocity = true;

    /**
     * Defaults only; init() overwrites both thresholds from system properties in every
     * constructor.
     */
    private static int sThresholdFlingVelocityFlywheel = 30000;

    private static int sThresholdFlingVelocitySingle = 24000;

    private static final int MAX_VELOCITY_FLYWHEEL = 30000;

    private static final int MAX_VELOCITY_SINGLE = 24000;

    private static final String KEY_THRESHOLD_FLING_VELOCITY = "persist.debug.threshold_fling_velocity";


    /**
     * Duration in ms for the four-argument startScroll.
     */
    private static final int DEFAULT_DURATION = 250;
    private final ReboundScrollEngine mScrollerX;
    private final ReboundScrollEngine mScrollerY;
    /**
     * Fixed at construction; later setEnableFlywheel calls do not change it.
     */
    private final boolean mFlywheel;
    private Interpolator mInterpolator;

    /**
     * Enum to format the current motion state: 0: scrolling 1: flinging
     */
    private int mMode;

    /**
     * Soft reference: the listener may be collected unless the caller holds it strongly.
     */
    SoftReference<ScrollerListener> mListener;
    private SpringSystemListener mSystemListener;

    private SpringSystem mSpringSystem;

    /**
     * Create a ReboundOverScroller with a viscous fluid scroll interpolator and auto
     * config.
     *
     * @param context {@link android.content.Context}
     */
    public ReboundOverScroller(Context context) {
        this(context, null);
    }

    /**
     * Folds the previous fling's remaining velocity into a new one when flings chain quickly, and
     * records the resulting count for the axis. Only "X" and "Y" update a count; any other string
     * returns the velocity but leaves both counts alone.
     */
    private int flywheelCalculation(int flywheelCount, float oldVelocity, int newVelocity, String axis) {
        LogUtils.d(TAG, axis + "-> " + Math.abs(oldVelocity) + " >"
                + ConstantsOverScroller.S_MIN_FLYWHEEL_OLDVELOCITY + ":"
                + (Math.abs(oldVelocity) > ConstantsOverScroller.S_MIN_FLYWHEEL_OLDVELOCITY) + "-> "
                + Math.abs(newVelocity) + " >" + ConstantsOverScroller.S_MIN_FLYWHEEL_NEWVELOCITY + ":"
                + (Math.abs(newVelocity) > ConstantsOverScroller.S_MIN_FLYWHEEL_NEWVELOCITY));

        // A zeroed velocity has signum 0, which never equals the sign of a moving axis, so a
        // sub-threshold fling after movement resets the count to 1.
        float signum = Math.signum(newVelocity);
        int count = 1;

        // Reversing direction breaks the chain: the count goes back to 1 and the new velocity is
        // used as given.
        if (signum != Math.signum(oldVelocity)) {
            LogUtils.d(TAG, "Signum mFlywheelCount" + axis + " = 1!");
        } else if ((Math.abs(oldVelocity) > ConstantsOverScroller.S_MIN_FLYWHEEL_OLDVELOCITY)
                && (Math.abs(newVelocity) > ConstantsOverScroller.S_MIN_FLYWHEEL_NEWVELOCITY)) {
            // Example: old 5000, new 6000 and a count of 3 give 11000 and a count of 4. The cast
            // truncates toward zero.
            newVelocity = (int) (newVelocity + oldVelocity);
            count = flywheelCount + 1;
            // Only the 8th chained fling gets the first rate, and the 9th to 13th get the second
            // rate. Other counts get only the summed velocity.
            switch (count) {
                case 8:
                    newVelocity = (int) (newVelocity * ConstantsOverScroller.S_ACCELERATE_FIRST_RATE);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    newVelocity = (int) (newVelocity * ConstantsOverScroller.S_ACCELERATE_SECOND_RATE);
                    break;
                default:
                    break;
            }
            LogUtils.d(TAG, "Satisfied mFlywheelCount" + axis + " = " + count + "!");
        } else {
            LogUtils.d(TAG, "Unsatisfied mFlywheelCount" + axis + " = 1!");
        }

        // The count is written even on a reset, so a broken chain always leaves the axis at 1.
        if (axis.equals("X")) {
            mFlywheelCountX = count;
        } else if (axis.equals("Y")) {
            mFlywheelCountY = count;
        }
        return newVelocity;
    }

    /**
     * Whether flywheel switch is enabled. When is true, enable sFlywheel,
     * when is false, disable sFlywheel, enabled by default.<br/>
     * see {@link #sEnableFlywheel}
     *
     * @param isFlywheelNeeded true means enable or disable
     */
    public static void setEnableFlywheel(boolean isFlywheelNeeded) {
        // Static: this changes the single-fling threshold for every instance, and the next
        // constructor's init() reloads it from the property. Scrollers already built keep their
        // final flywheel state; only constructors that read sEnableFlywheel afterwards use the new
        // value.
        if (isFlywheelNeeded) {
            sThresholdFlingVelocitySingle = MAX_VELOCITY_SINGLE;
        } else {
            sThresholdFlingVelocitySingle = MAX_VELOCITY_FLYWHEEL;
        }
        sEnableFlywheel = isFlywheelNeeded;
    }

    /**
     * Caps the magnitude at ConstantsOverScroller.S_MAX_FLING_VELOCITY and keeps the sign, only
     * while sEnableThresholdVelocity is set. Smaller magnitudes pass through unchanged.
     */
    private int thresholdVelocity(int velocity) {
        int newVelocity;
        if (sEnableThresholdVelocity
                && Math.abs(velocity) > ConstantsOverScroller.S_MAX_FLING_VELOCITY) {
            newVelocity = (int) Math.signum(velocity) * ConstantsOverScroller.S_MAX_FLING_VELOCITY;
        } else {
            newVelocity = velocity;
        }
        return newVelocity;
    }

    /**
     * Returns whether the scroll has finished on both dimensions.
     *
     * @return Whether the scroller has finished scrolling.
     */
    public final boolean isFinished() {
        // A scroll counts as finished only when both axes are.
        return mScrollerX.finished && mScrollerY.finished;
    }

    /**
     * Force the finished field to a particular value.
     *
     * @param finished The new finished value.
     */
    public final void forceFinished(boolean finished) {
        // cancel() runs for either argument, so even forceFinished(false) drops the scroller
        // listener and the spring system listeners. Only start() attaches a new integration
        // listener.
        mScrollerX.finished = mScrollerY.finished = finished;
        cancel();
    }

    /**
     * Returns how long the scroll event will take, in milliseconds.
     *
     * @return The duration of the scroll in milliseconds.
     * @deprecated ReboundOverScroller is based on physics, this method
     *             will be meaningless.
     */
    @Deprecated
    public final int getDuration() {
        // The longer of the two axis durations.
        return Math.max(mScrollerX.duration, mScrollerY.duration);
    }

    /**
     * Returns the current X offset in the scroll.
     *
     * @return The new X offset as an absolute distance from the origin.
     */
    public final int getCurrX() {
        return mScrollerX.currentPosition;
    }

    /**
     * Returns the current Y offset in the scroll.
     *
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() {
        return mScrollerY.currentPosition;
    }

    /**
     * Returns the start X offset in the scroll.
     */
    public final int getStartX() {
        return mScrollerX.startPosition;
    }

    /**
     * Returns the start Y offset in the scroll.
     */
    public final int getStartY() {
        return mScrollerY.startPosition;
    }

    /**
     * Returns the final X offset in the scroll.
     */
    public final int getFinalX() {
        return mScrollerX.finalPosition;
    }

    /**
     * Returns the final Y offset in the scroll.
     */
    public final int getFinalY() {
        return mScrollerY.finalPosition;
    }

    /**
     * Returns the magnitude of the current velocity over both dimensions.
     *
     * @return The current velocity.
     * @see #fling(int, int, int, int, int, int, int, int, int, int)
     */
    public float getCurrVelocity() {
        // Magnitude of both axes' currentVelocity; for example, 300 and 400 give 500.
        return (float) Math.sqrt(
                mScrollerX.currentVelocity * mScrollerX.currentVelocity
                        + mScrollerY.currentVelocity * mScrollerY.currentVelocity);
    }


    /**
     * Get the current velocity for the x dimension
     * @return current x velocity value
     */
    public float getCurrVelocityX() {
        // Reads the engine's velocity field, whereas getCurrVelocity combines currentVelocity.
        return mScrollerX.velocity;
    }

    /**
     * Get the current velocity for the y dimension
     * @return current y velocity value
     */
    public float getCurrVelocityY() {
        return mScrollerY.velocity;
    }

    /**
     * Extends the duration of the current scroll by the given milliseconds.
     *
     * @deprecated ReboundOverScroller is based on physics, this method
     *             will be meaningless.
     */
    @Deprecated
    public void extendDuration(int extend) {
        // Duration is measured from each axis's own start time, so the scroll ends extend ms from
        // now. For example, a scroll started 100 ms ago with extend 50 gets a duration of 150.
        // Both axes are unfinished again afterwards.
        mScrollerX.duration = (int) (AnimationUtils.currentAnimationTimeMillis() - mScrollerX.startTime) + extend;
        mScrollerX.finished = false;
        mScrollerY.duration = (int) (AnimationUtils.currentAnimationTimeMillis() - mScrollerY.startTime) + extend;
        mScrollerY.finished = false;
    }

    /**
     * Reads the fling velocity thresholds from the system properties.
     */
    public void init() {
        // Runs from every constructor, so a new instance overwrites thresholds set earlier through
        // the setters and turns the velocity cap back on for all instances. The default used when
        // the property is absent depends on sEnableFlywheel at this moment. Integer.valueOf throws
        // NumberFormatException if the returned string is not a decimal integer.
        if (!sEnableFlywheel) {
            sThresholdFlingVelocitySingle = Integer.valueOf(VivoUtils.getPropertyString(
                    ReboundOverScroller.KEY_THRESHOLD_FLING_VELOCITY,
                    ReboundOverScroller.MAX_VELOCITY_FLYWHEEL + ""));
        } else {
            sThresholdFlingVelocitySingle = Integer.valueOf(VivoUtils.getPropertyString(
                    ReboundOverScroller.KEY_THRESHOLD_FLING_VELOCITY,
                    ReboundOverScroller.MAX_VELOCITY_SINGLE + ""));
        }
        LogUtils.d(TAG, "THRESHOLD_FLING_VELOCITY=" + ReboundOverScroller.sThresholdFlingVelocitySingle);

        ReboundOverScroller.sThresholdFlingVelocityFlywheel = Integer.valueOf(
                VivoUtils.getPropertyString(ReboundOverScroller.KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL,
                        ReboundOverScroller.MAX_VELOCITY_FLYWHEEL + ""));
        LogUtils.d(TAG, "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + ReboundOverScroller.sThresholdFlingVelocityFlywheel);
        ReboundOverScroller.sEnableThresholdVelocity = true;
    }


    /**
     * If extend elasticity based on touch, you may reach the position far
     * beyond the bounds and make it look unreasonable, you can set if enable
     * the max velocity to prevent this.
     *
     * @param enable whether enable
     */
    public void setEnableThresholdFlingVelocity(boolean enable) {
        // Static flag: it applies to every instance, and the next constructor's init() sets it
        // back to true.
        ReboundOverScroller.sEnableThresholdVelocity = enable;
    }

    /**
     * If the max velocity is enabled, you can set different max velocity.
     *
     * @param value maximum limit of scrolling speed when the flywheel is not enabled
     */
    public void setThresholdFlingVelocity(int value) {
        sThresholdFlingVelocitySingle = value;
    }

    /**
     * If the max velocity is enabled, you can set different max velocity.
     *
     * @param value maximum limit of scrolling speed when the flywheel is enabled
     */
    public void setThresholdFlingVelocityFlywheel(int value) {
        sThresholdFlingVelocityFlywheel = value;
    }

    /**
     * Set threshold velocity, which serves as a judgement of whether animation
     * is finished or not.
     *
     * @param restThresholdVelocity the threshold velocity
     */
    public void setRestThresholdVelocity(int restThresholdVelocity) {
        // Static, so this changes the rest velocity threshold for all instances; the displacement
        // threshold is per instance.
        sRestThresholdVelocity = restThresholdVelocity;
        LogUtils.d(TAG, "sRestThresholdVelocity = " + sRestThresholdVelocity);
    }

    /**
     * Set threshold displacement, which serves as a judgement of whether
     * animation is finished or not.
     *
     * @param restDisplacementThreshold the threshold displacement
     */
    public void setRestDisplacementThreshold(int restDisplacementThreshold) {
        // Per instance, unlike the rest velocity threshold.
        mScrollerX.displacementThreshold = restDisplacementThreshold;
        mScrollerY.displacementThreshold = restDisplacementThreshold;
        LogUtils.d(TAG, "mRestDisplacementThreshold = " + restDisplacementThreshold);
    }

    /**
     * Start scrolling based on a fling gesture without overfling.
     *
     * @see #fling(int, int, int, int, int, int, int, int, int, int)
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY) {
        // No overfling range on either axis.
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * Start scrolling based on a fling gesture. The distance traveled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     * second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     * second
     * @param minX Minimum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use minX as a
     * springback boundary.
     * @param maxX Maximum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use maxX as a
     * springback boundary.
     * @param minY Minimum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use minY as a
     * springback boundary.
     * @param maxY Maximum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use maxY as a
     * springback boundary.
     * @param overX Overfling range. If &gt; 0, horizontal overfling in either
     * direction will be possible.
     * @param overY Overfling range. If &gt; 0, vertical overfling in either
     * direction will be possible.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        // A fling slower than 1200 px/s on both axes becomes a stop at the start point. Current
        // and final positions are pinned there and both velocities are zeroed. If either axis
        // reaches 1200, both keep their velocities.
        LogUtils.d(TAG, "fling: Vx=" + velocityX + " , Vy=" + velocityY + " , minVel=1200 , sX="
                + startX + " , sY=" + startY);
        if ((Math.abs(velocityX) < 1200)
                && (Math.abs(velocityY) < 1200)) {
            this.setCurrX(startX);
            this.setCurrY(startY);
            velocityX = 0;
            velocityY = 0;
        }
        long currentTime = System.currentTimeMillis();
        LogUtils.d(TAG, "mFlywheel=" + mFlywheel);
        if (mFlywheel) {
            // Update Count and Accelerate Multiple
            float oldVelocityX = this.mScrollerX.currentVelocity;
            // Both old velocities are read here, while the engines still hold the previous fling.
            float oldVelocityY = this.mScrollerY.currentVelocity;

            // update the fling count and accelerate by count
            if (Math.abs(currentTime - mLastFlingTime) > ConstantsOverScroller.S_MAX_FLYWHEEL_INTERVAL) {
                mFlywheelCountX = 1;
                mFlywheelCountY = 1;
                LogUtils.d(
                        ReboundOverScroller.TAG,
                        "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                velocityX = flywheelCalculation(mFlywheelCountX, oldVelocityX, velocityX, "X");
                velocityY = flywheelCalculation(mFlywheelCountY, oldVelocityY, velocityY, "Y");
            }
        }
        // Updated on every fling, including after a reset, so the next gap is always measured from
        // this fling.
        mLastFlingTime = currentTime;

        // Capping runs after the flywheel boost, so while the cap is enabled a chained velocity is
        // held to the same maximum as a single fling.
        velocityX = thresholdVelocity(velocityX);
        velocityY = thresholdVelocity(velocityY);
        LogUtils.d(TAG, "mFlywheelCountX=" + String.valueOf(mFlywheelCountX) + " ,velocityX=" + velocityX);
        LogUtils.d(TAG, "mFlywheelCountY=" + String.valueOf(mFlywheelCountY) + " ,velocityY=" + velocityY);

        // The mode is set before the engines start, so computeScrollOffset steps them as springs
        // instead of interpolating.
        mMode = FLING_MODE;
        mScrollerX.fling(startX, velocityX, minX, maxX, overX);
        mScrollerY.fling(startY, velocityY, minY, maxY, overY);
    }

    /**
     * Start scrolling based on a fling gesture on x dimension. The distance
     * traveled will depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll
     * @param velocityX Initial velocity of the fling measured in pixels per
     * second.
     * @param minX Minimum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use minX as a
     * springback boundary.
     * @param maxX Maximum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use maxX as a
     * springback boundary.
     * @param overX Overfling range. If &gt; 0, horizontal overfling in either
     * direction will be possible.
     */
    public void flingX(int startX, int velocityX, int minX, int maxX, int overX) {
        // The Y axis is flung too, from 0 with no velocity and bounds 0..0. Since velocityY is 0,
        // a velocityX under 1200 stops both axes at their starts.
        fling(startX, 0, velocityX, 0, minX, maxX, 0, 0, overX, 0);
    }

    /**
     * Start scrolling positioning on x dimension. The distance traveled will
     * depend on the initial velocity of the fling and the position to be
     * positioned.
     *
     * @param startX Starting point of the scroll
     * @param finalX The position to be positioned
     * @param velocityX Initial velocity of the fling measured in pixels per
     * second.
     * @param minX Minimum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use minX as a
     * springback boundary.
     * @param maxX Maximum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use maxX as a
     * springback boundary.
     * @param overX Overfling range. If &gt; 0, horizontal overfling in either
     * direction will be possible.
     * @return True if a spring animation was applied else false.
     */
    public boolean scrollingPositioningX(int startX, int finalX, int velocityX, int minX,
                                         int maxX, int overX) {
        mMode = FLING_MODE;
        // Only the X engine is started, but computeScrollOffset now steps an unfinished Y engine
        // as a fling too.
        return mScrollerX.scrollPositioning(startX, finalX, velocityX, minX, maxX, overX);
    }

    /**
     * Start scrolling positioning on y dimension. The distance traveled will
     * depend on the initial velocity of the fling and the position to be
     * positioned.
     *
     * @param startY Starting point of the scroll
     * @param finalY The position to be positioned
     * @param velocityY Initial velocity of the fling measured in pixels per
     * second.
     * @param minY Minimum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use minY as a
     * springback boundary.
     * @param maxY Maximum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use maxY as a
     * springback boundary.
     * @param overY Overfling range. If &gt; 0, horizontal overfling in either
     * direction will be possible.
     * @return True if a spring animation was applied else false.
     */
    public boolean scrollingPositioningY(int startY, int finalY, int velocityY, int minY,
                                         int maxY, int overY) {
        mMode = FLING_MODE;
        return mScrollerY.scrollPositioning(startY, finalY, velocityY, minY, maxY, overY);
    }

    /**
     * Start scrolling positioning.
     *
     * @param startX Starting point of the scroll (X)
     * @param finalX The position to be positioned in x dimension
     * @param velocityX Initial velocity of the fling measured in pixels per
     * second.
     * @param minX Minimum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use minX as a
     * springback boundary.
     * @param maxX Maximum X value. The scroller will not scroll past this point
     * unless overX &gt; 0. If overfling is allowed, it will use maxX as a
     * springback boundary.
     * @param overX Overfling range. If &gt; 0, horizontal overfling in either
     * direction will be possible.
     * @param startY Starting point of the scroll (Y)
     * @param finalY The position to be positioned in y dimension
     * @param velocityY Initial velocity of the fling measured in pixels per
     * second
     * @param minY Minimum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use minY as a
     * springback boundary.
     * @param maxY Maximum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use maxY as a
     * springback boundary.
     * @param overY Overfling range. If &gt; 0, horizontal overfling in either
     * direction will be possible.
     * @return True if a spring animation was applied else false.
     */
    public boolean scrollingPositioning(int startX, int finalX, int velocityX, int minX, int maxX, int overX,
                                        int startY, int finalY, int velocityY, int minY, int maxY, int overY) {
        mMode = FLING_MODE;
        // Both axes are started before the results are combined, so Y is positioned even when X
        // already returned true. Folding the two calls into one || would skip Y.
        boolean positioningX = mScrollerX.scrollPositioning(startX, finalX, velocityX, minX, maxX, overX);
        boolean positioningY = mScrollerY.scrollPositioning(startY, finalY, velocityY, minY, maxY, overY);
        return positioningX || positioningY;

    }

    /**
     * Starts a spring back from the given position on both dimensions.
     *
     * @return true if a spring back was started on either dimension.
     */
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        mMode = FLING_MODE;
        // Same rule: both spring-backs run before the results are combined.
        boolean springBackX = mScrollerX.springBackIfNeeded(startX, minX, maxX);
        boolean springBackY = mScrollerY.springBackIfNeeded(startY, minY, maxY);
        return springBackX || springBackY;
    }

    /**
     * Starts a spring back from the x given position.
     *
     * @param startX The starting position of the scroller in x dimension.
     * @param minX The minimum scroll position to spring back to.
     * @param maxX The maximum scroll position to spring back to.
     *
     * @return true if the scrolling layout of the scroller was changed to a spring back,
     * false if no spring was needed. If you don't need to know, you
     * may safely ignore the return value.
     */
    public boolean springBackX(int startX, int minX, int maxX) {
        mMode = FLING_MODE;
        return mScrollerX.springBackIfNeeded(startX, minX, maxX);
    }

    /**
     * Starts a spring back from the y given position.
     *
     * @param startY The starting position of the scroller in y dimension.
     * @param minY The minimum scroll position to spring back to.
     * @param maxY The maximum scroll position to spring back to.
     *
     * @return true if the scrolling layout of the scroller was changed to a spring back,
     * false if no spring was needed. If you don't need to know, you
     * may safely ignore the return value.
     */
    public boolean springBackY(int startY, int minY, int maxY) {
        mMode = FLING_MODE;
        return mScrollerY.springBackIfNeeded(startY, minY, maxY);
    }

    /**
     * Starts a spring on the x dimension from the given position with no velocity.
     *
     * @return true if the spring is running.
     */
    public boolean springBackToEndX(int start, int end) {
        mMode = FLING_MODE;
        // Marking the axis finished first makes the return value report only whether
        // springBackToEnd started a spring, not a scroll left running before.
        mScrollerX.finished = true;
        mScrollerX.finalPosition = start;
        mScrollerX.startPosition = start;
        mScrollerX.velocity = 0.0F;
        mScrollerX.springBackToEnd(start, end, 0);
        return !mScrollerX.finished;
    }

    /**
     * Starts a spring on the y dimension from the given position with no velocity.
     *
     * @return true if the spring is running.
     */
    public boolean springBackToEndY(int start, int end) {
        mMode = FLING_MODE;
        mScrollerY.finished = true;
        mScrollerY.finalPosition = start;
        mScrollerY.startPosition = start;
        mScrollerY.velocity = 0.0F;
        mScrollerY.springBackToEnd(start, end, 0);
        return !mScrollerY.finished;
    }

    /**
     * Starts a spring on the x dimension from the given position with the given velocity.
     *
     * @return true if the spring is running.
     */
    public boolean springBackToEndX(int start, int end, int velocity) {
        mMode = FLING_MODE;
        // Unlike the two-argument form, finished keeps its prior value here, and duration is
        // zeroed instead.
        mScrollerX.finalPosition = start;
        mScrollerX.startPosition = start;
        mScrollerX.velocity = velocity;
        mScrollerX.duration = 0;
        mScrollerX.springBackToEnd(start, end, velocity);
        return !mScrollerX.finished;
    }

    /**
     * Starts a spring on the y dimension from the given position with the given velocity.
     *
     * @return true if the spring is running.
     */
    public boolean springBackToEndY(int start, int end, int velocity) {
        mMode = FLING_MODE;
        mScrollerY.finalPosition = start;
        mScrollerY.startPosition = start;
        mScrollerY.velocity = velocity;
        mScrollerY.duration = 0;
        mScrollerY.springBackToEnd(start, end, velocity);
        return !mScrollerY.finished;
    }

    public boolean isFlingXState() {
        // True when the X engine's mode is 0. isOverScrolled treats any other mode on an
        // unfinished axis as overscrolled.
        return mScrollerX.mode == 0;
    }

    public boolean isFlingYState() {
        return mScrollerY.mode == 0;
    }

    /**
     * Call this when you want to know the new location. If it returns true,
     * the animation is not yet finished.
     * Compute the scroll offset at the current point and get the velocity for
     * both X and Y dimension.
     */
    public boolean computeScrollOffset() {
        LogUtils.d(TAG2, "computeScrollOffset");
        // Returns true on the very call that finishes the animation, so callers see false only on
        // the following call.
        if (isFinished()) {
            return false;
        }

        switch (mMode) {
            case SCROLL_MODE:
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Any scroller can be used for time, since they were started
                // together in scroll mode. We use X here.
                final long elapsedTime = time - mScrollerX.startTime;

                // A duration of 0 or less never reaches the division; the scroll aborts on the
                // first call.
                final int duration = mScrollerX.duration;
                if (elapsedTime < duration) {
                    final float q = (float) (elapsedTime) / duration;
                    final float sample = mInterpolator.getInterpolation(q);
                    // An axis that is already finished is not moved again.
                    if (!mScrollerX.finished) {
                        mScrollerX.updatePosition(sample);
                    }
                    if (!mScrollerY.finished) {
                        mScrollerY.updatePosition(sample);
                    }
                } else {
                    // Time is up: both axes finish and the listeners are cancelled.
                    abortAnimation();
                }
                break;

            case FLING_MODE:
                // Each axis finishes on its own once its engine returns false, and the other axis
                // keeps running.
                if (!mScrollerX.finished && !mScrollerX.computeScrollOffset()) {
                    mScrollerX.finish();
                }

                if (!mScrollerY.finished && !mScrollerY.computeScrollOffset()) {
                    mScrollerY.finish();
                }
                break;
        }
        return true;
    }

    /**
     * Start scrolling based on a scroll gesture. The distance traveled will
     * take default {@link ReboundOverScroller#DEFAULT_DURATION} to complete.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param dx Distance to travel on the x dimension
     * @param dy Distance to travel on the y dimension
     * @see #startScroll(int, int, int, int, int)
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * Start scrolling based on a scroll gesture. The distance traveled will
     * take duration milliseconds to complete.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param dx Distance to travel on the x dimension
     * @param dy Distance to travel on the y dimension
     * @param duration Duration of the scroll time in MILLISECONDS, which must
     * be greater than 0
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scroll mode interpolates with mInterpolator over a fixed duration instead of stepping
        // springs.
        mMode = SCROLL_MODE;

        // 4 is the per-axis scroll state
        mScrollerX.finished = false;
        mScrollerX.startPosition = startX;
        mScrollerX.finalPosition = startX + dx;
        // Each axis reads the clock separately, so the two start times can differ slightly;
        // computeScrollOffset uses X's.
        mScrollerX.startTime = AnimationUtils.currentAnimationTimeMillis();
        mScrollerX.duration = duration;
        mScrollerX.velocity = (float) 0;
        mScrollerX.mode = 4;

        mScrollerY.finished = false;
        mScrollerY.startPosition = startY;
        mScrollerY.finalPosition = startY + dy;
        mScrollerY.startTime = AnimationUtils.currentAnimationTimeMillis();
        mScrollerY.duration = duration;
        mScrollerY.velocity = (float) 0;
        mScrollerY.mode = 4;
    }

    /**
     * Stop the animation immediately and clear all the status maintained by
     * ReboundOverScroller.
     */
    public void abortAnimation() {
        // Also drops the scroller listener and spring system listeners through cancel().
        mScrollerX.finish();
        mScrollerY.finish();
        cancel();
    }

    /**
     * Returns the time elapsed since the beginning of the animation.
     *
     * @return The elapsed time in milliseconds since the beginning of the
     * animation.
     */
    public int timePassed() {
        final long time = AnimationUtils.currentAnimationTimeMillis();
        // Measured from the earlier of the two axis start times.
        final long startTime = Math.min(mScrollerX.startTime, mScrollerY.startTime);
        return (int) (time - startTime);
    }

    /**
     * Check if the target scrolling direction is same with the initial direction.
     *
     * @param xVel target x velocity value
     * @param yVel target y velocity value
     * @return true means same with initial direction
     */
    public boolean isScrollingInDirection(float xVel, float yVel) {
        // Example: a running scroll with dx 0 and dy 300 matches xVel 0 with any positive yVel. A
        // nonzero xVel never matches, because signum(0) is 0. Always false once finished.
        final int dx = mScrollerX.finalPosition - mScrollerX.startPosition;
        final int dy = mScrollerY.finalPosition - mScrollerY.startPosition;
        return !isFinished() && Math.signum(xVel) == Math.signum(dx)
                && Math.signum(yVel) == Math.signum(dy);
    }

    /**
     * Notify the scroller that the horizontal edge is reached.
     *
     * @param scrollStart scroll start position
     * @param newX new x position
     * @param overX the overfling range in the horizontal direction
     */
    public void notifyHorizontalEdgeReached(int scrollStart, int newX, int overX) {
        mScrollerX.notifyEdgeReached(scrollStart, newX, overX);
    }

    /**
     * Notify the scroller that the vertical edge is reached.
     *
     * @param scrollStart scroll start position
     * @param newY new y position
     * @param overY the overfling range in the vertical direction
     */
    public void notifyVerticalEdgeReached(int scrollStart, int newY, int overY) {
        mScrollerY.notifyEdgeReached(scrollStart, newY, overY);
    }

    /**
     * Check if the scroll overscrolled the edge
     *
     * @return true means overscrolled the edge, false nor not.
     */
    public boolean isOverScrolled() {
        // True while any unfinished axis has an engine mode other than 0.
        return (!mScrollerX.finished
                && mScrollerX.mode != 0)
                || (!mScrollerY.finished
                && mScrollerY.mode != 0);
    }


    /**
     * Create a OverScroller with a viscous fluid scroll interpolator.
     *
     * @param context {@link android.content.Context}
     * @param interpolator this defines the interpolator for the scroll
     */
    public ReboundOverScroller(Context context, Interpolator interpolator) {
        // Flywheel defaults to sEnableFlywheel as it stands at construction.
        this(context, interpolator, sEnableFlywheel);
    }

    /**
     * Create a ReboundOverScroller with a viscous fluid scroll interpolator and flywheel
     * config.
     *
     * @param context {@link android.content.Context}
     * @param friction the friction for the fling spring when it's at startup, see
     * {@link ReboundScrollEngine#flingSpringConfig}
     * @param velocityScale this to simulate frame per second in
     * {@link ReboundScrollEngine#velocityScale}
     * @param bounceFriction the bounce friction, see
     * {@link ReboundScrollEngine#springBackConfig}
     * @param bounceTension the bounce tension, see
     * {@link ReboundScrollEngine#springBackConfig}
     * @param flingBoundaryFriction the friction for edge springs on both dimension, see
     * {@link ReboundScrollEngine#edgeSpringConfig}
     * @param flingBoundaryTension the tension for edge springs on both dimension, see
     * {@link ReboundScrollEngine#edgeSpringConfig}
     */
    public ReboundOverScroller(Context context, double friction, double velocityScale,
                               double bounceFriction, double bounceTension,
                               double flingBoundaryFriction, double flingBoundaryTension) {
        // Same flywheel default. The spring values go through initFromContext and are static, so
        // they apply to every engine, not just this scroller's.
        this(context, null, sEnableFlywheel
                ,friction, velocityScale, bounceFriction, bounceTension, flingBoundaryFriction,
                flingBoundaryTension);
    }

    /**
     * Create a ReboundOverScroller with certain scroll interpolator and auto
     * config.
     *
     * @param context {@link android.content.Context}
     * @param interpolator this defines the interpolator for the scroll
     * @param flywheel false means disables flywheel
     */
    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        LogUtils.d(TAG, "flywheel=" + flywheel);
        // A null interpolator selects ViscousFluidInterpolator, the same rule setInterpolator
        // follows.
        this.mInterpolator =
                (interpolator == null) ? new ViscousFluidInterpolator() : interpolator;
        mFlywheel = flywheel;
        mScrollerX = new ReboundScrollEngine(context);
        mScrollerY = new ReboundScrollEngine(context);
        // init() reloads the static fling thresholds and turns the velocity cap back on for all
        // instances.
        init();
    }

    /**
     * Create a ReboundOverScroller with certain scroll interpolator, flywheel and scroll
     * config.
     *
     * @param context {@link android.content.Context}
     * @param interpolator this defines the interpolator for the scroll
     * @param flywheel false means disables flywheel
     * @param friction the friction for the fling spring when it's at startup, see
     * {@link ReboundScrollEngine#flingSpringConfig}
     * @param velocityScale this to simulate frame per second in
     * {@link ReboundScrollEngine#velocityScale}
     * @param bounceFriction the bounce friction, see
     * {@link ReboundScrollEngine#springBackConfig}
     * @param bounceTension the bounce tension, see
     * {@link ReboundScrollEngine#springBackConfig}
     * @param flingBoundaryFriction the friction for edge springs on both dimension, see
     * {@link ReboundScrollEngine#edgeSpringConfig}
     * @param flingBoundaryTension the tension for edge springs on both dimension, see
     * {@link ReboundScrollEngine#edgeSpringConfig}
     */
    public ReboundOverScroller(Context context,
                               Interpolator interpolator, boolean flywheel,
                               double friction, double velocityScale,
                               double bounceFriction, double bounceTension,
                               double flingBoundaryFriction, double flingBoundaryTension) {
        LogUtils.d(TAG, "flywheel=" + flywheel);
        this.mInterpolator =
                (interpolator == null) ? new ViscousFluidInterpolator() : interpolator;
        mFlywheel = flywheel;
        mScrollerX = new ReboundScrollEngine(context);
        mScrollerY = new ReboundScrollEngine(context);
        init();
        // bounceTension and bounceFriction become springBackConfig, and flingBoundaryTension and
        // flingBoundaryFriction become edgeSpringConfig. All of these are static, so this
        // constructor replaces the spring configs for every instance.
        initFromContext(
                velocityScale, friction, bounceTension, bounceFriction, flingBoundaryTension,
                flingBoundaryFriction);
    }

    /**
     * Sets the interpolator used in scroll mode; null restores the viscous fluid interpolator.
     *
     * @param interpolator the interpolator for the scroll
     */
    public void setInterpolator(Interpolator interpolator) {
        if (interpolator == null) {
            this.mInterpolator = new ViscousFluidInterpolator();
            return;
        }
        this.mInterpolator = interpolator;
    }

    /**
     * Sets the friction of the fling spring.
     */
    public final void setFriction(float friction) {
        // Edits the shared static fling config in place, so every engine sees the change. A later
        // initFromContext replaces that object and discards this value.
        ReboundScrollEngine.flingSpringConfig.friction = friction;
    }

    /**
     * Set spring back tension friction
     *
     * @param tension tension
     * @param friction friction
     */
    public void initCubicConfig(double tension, double friction) {
        // Replaces the static config, so it affects every instance.
        ReboundScrollEngine.springBackConfig = new SpringConfig(tension, friction);
    }

    /**
     * Set edge spring tension friction
     *
     * @param tension tension
     * @param friction friction
     */
    public void initBounceConfig(double tension, double friction) {
        // Replaces the static config, so it affects every instance.
        ReboundScrollEngine.edgeSpringConfig = new SpringConfig(tension, friction);
    }


    /**
     * Set the animation initiative listener, replacing the previous one.
     *
     * @param animationListener the listener {@see ScrollerListener}
     */
    public void addListener(ScrollerListener animationListener) {
        // A null argument is ignored and the previous listener stays. The listener is held only
        // softly, so the caller must keep its own strong reference or the collector may clear it.
        if (animationListener != null) {
            mListener = new SoftReference<>(animationListener);
        }
    }

    /**
     * Set the fling listener on both dimensions.
     *
     * @param flingListener the listener {@see FlingListener}
     */
    public void addFlingListener(FlingListener flingListener) {
        if (flingListener != null) {
            // One listener object serves both axes, under the same soft-reference rule as
            // addListener.
            mScrollerX.flingListenerRef = new SoftReference<>(flingListener);
            mScrollerY.flingListenerRef = new SoftReference<>(flingListener);
        }
    }

    /**
     * Remove fling listener
     */
    public void removeFlingListener() {
        SoftReference<FlingListener> flingListenerRef = mScrollerX.flingListenerRef;
        if (flingListenerRef != null) {
            flingListenerRef.clear();
            mScrollerX.flingListenerRef = null;
        }

        // Each axis is cleared on its own, so a null reference on X does not skip Y.
        flingListenerRef = mScrollerY.flingListenerRef;
        if (flingListenerRef != null) {
            flingListenerRef.clear();
            mScrollerY.flingListenerRef = null;
        }
    }

    /**
     * Sets scrolling positioning config.
     *
     * @param tension the tension
     * @param friction the friction
     */
    public final void setScrollingPositioningConfig(float tension, float friction) {
        // Mutates the shared static positioning config in place, so every engine sees the change.
        ReboundScrollEngine.positioningSpringConfig.tension = tension;
        ReboundScrollEngine.positioningSpringConfig.friction = friction;
    }

    public void create() {
        // destroy() runs first, so the old system's listeners are removed before it is replaced.
        destroy();
        mSpringSystem = SpringSystem.create();
    }

    /**
     * Disable the animation initiative
     */
    public void destroy() {
        // A second call does nothing, because the field is already null.
        if (mSpringSystem != null) {
            mSpringSystem.removeAllListeners();
            mSpringSystem = null;
        }
    }

    /**
     * Start to run the animation initiative
     */
    public void start() {
        // Creates the system lazily when create() was never called or destroy() dropped it.
        if (mSpringSystem == null) {
            mSpringSystem = SpringSystem.create();
        }
        // A new integration listener is made on every call.
        OverScrollerIntegrateListener systemListener = new OverScrollerIntegrateListener(this);
        mSystemListener = systemListener;
        mSpringSystem.activateSpring(systemListener);
    }

    public void start(ScrollerListener animationListener) {
        // A null listener leaves any earlier listener in place.
        addListener(animationListener);
        start();
    }

    public void cancel() {
        // Drops the scroller listener for good; addListener or start(listener) must set it again.
        if (mListener != null) {
            mListener.clear();
            mListener = null;
        }
        if (mSpringSystem != null) {
            LogUtils.d(TAG, "cancel and removeAllListeners");
            // The spring system itself is kept, so start() can reuse it without create().
            mSpringSystem.removeAllListeners();
            if (mSystemListener != null) {
                mSystemListener = null;
            }
        }
    }

    /**
     * Start scrolling based on a fling gesture on y dimension. The distance
     * traveled will depend on the initial velocity of the fling.
     *
     * @param startY Starting point of the scroll
     * @param velocityY Initial velocity of the fling measured in pixels per
     * second.
     * @param minY Minimum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use minY as a
     * springback boundary.
     * @param maxY Maximum Y value. The scroller will not scroll past this point
     * unless overY &gt; 0. If overfling is allowed, it will use maxY as a
     * springback boundary.
     * @param overY Overfling range. If &gt; 0, vertical overfling in either
     * direction will be possible.
     */
    public void fling(int startY, int velocityY, int minY, int maxY, int overY) {
        // Mirror of flingX: the X axis is flung from 0 with no velocity and bounds 0..0.
        fling(0, startY, 0, velocityY, 0, 0, minY, maxY, 0, overY);
    }

    public void setCurrX(int newX) {
        // The final position moves too, so getFinalX equals the new position; finished is left
        // unchanged.
        mScrollerX.currentPosition = newX;
        mScrollerX.finalPosition = newX;
    }

    public void setCurrY(int newY) {
        mScrollerY.currentPosition = newY;
        mScrollerY.finalPosition = newY;
    }

    /**
     * Sets the end position of the scroller which is set manually.
     *
     * @deprecated use {@link #fling}, {@link #startScroll} instead of this method.
     */
    @Deprecated
    public void setFinalX(int newX) {
        // Clearing finished lets computeScrollOffset resume.
        mScrollerX.finalPosition = newX;
        mScrollerX.finished = false;
    }

    /**
     * Sets the end position of the scroller which is set manually.
     *
     * @deprecated use {@link #fling}, {@link #startScroll} instead of this method.
     */
    @Deprecated
    public void setFinalY(int newY) {
        mScrollerY.finalPosition = newY;
        mScrollerY.finished = false;
    }

    /**
     * Sets the friction of spline fling distance, which will affect the scroller to position.
     */
    public final void setSplineFlingDistanceFriction(float friction) {
        // Per instance, unlike the static spring configs.
        mScrollerX.scrollFriction = friction;
        mScrollerY.scrollFriction = friction;
    }

    /**
     * Computes the final X distance.
     *
     * @return the distance in x dimension
     */
    public int getSplineFlingDistanceX(int velocity) {
        // Stores the result on the engine as splineDistance, which is what this returns.
        mScrollerX.computeSplineDistance(velocity);
        return mScrollerX.splineDistance;
    }

    /**
     * Computes the final Y distance.
     *
     * @return the distance in y dimension
     */
    public int getSplineFlingDistanceY(int velocity) {
        mScrollerY.computeSplineDistance(velocity);
        return mScrollerY.splineDistance;
    }

    /**
     * Sets the scroller springs options based on the context.
     *
     * @param velocityScale this to simulate frame per second
     * @param flingSpringFriction the friction for the fling spring when it's at startup
     * @param bounceSpringTension the bounce tension for the fling spring
     * @param bounceSpringFriction the bounce friction for the fling spring
     * @param helperSpringTension the tension for helper spring
     * @param helperSpringFriction the friction for helper spring
     */
    public void initFromContext(
            double velocityScale,
            double flingSpringFriction,
            double bounceSpringTension,
            double bounceSpringFriction,
            double helperSpringTension,
            double helperSpringFriction) {
        ReboundScrollEngine.velocityScale = velocityScale;
        ReboundScrollEngine.flingSpringConfig =
                new SpringConfig(0.0, flingSpringFriction);
        ReboundScrollEngine.springBackConfig =
                new SpringConfig(bounceSpringTension, bounceSpringFriction);
        ReboundScrollEngine.edgeSpringConfig =
                new SpringConfig(helperSpringTension, helperSpringFriction);
    }

    /**
     * Start scroll positioning. The distance traveled will depend on the position to be positioned.
     */
    public void startScrollingPositioningX(int scroll, int velocityX, int scrollUnit, int minX, int maxX, int overX) {
        // The spline distance predicts where the fling would stop, and that point is snapped to
        // the nearest multiple of scrollUnit. Example: scroll 120, spline distance 460 and unit
        // 100 give 580, remainder 80, snapped to 600. A scrollUnit of 0 throws ArithmeticException
        // from %.
        int splineFlingDistance = getSplineFlingDistanceX(velocityX);
        int position = scroll + splineFlingDistance;
        // The log computes the spline distance again instead of reusing splineFlingDistance.
        LogUtils.d(TAG, "splineFlingDistanceX=" + getSplineFlingDistanceX(velocityX));
        int finalPos = position + computeDistance(position % scrollUnit, scrollUnit);
        LogUtils.d(TAG, "finalPosition=" + finalPos);
        // The positioning result is discarded.
        scrollingPositioningX(scroll, finalPos, velocityX, minX, maxX, overX);
    }

    /**
     * Start scroll positioning. The distance traveled will depend on the position to be positioned.
     */
    public void startScrollingPositioningY(int scroll, int velocityY, int scrollUnit, int minY, int maxY, int overY) {
        // Same steps as the X version, on the Y engine.
        int splineFlingDistance = getSplineFlingDistanceY(velocityY);
        int position = scroll + splineFlingDistance;
        LogUtils.d(TAG, "splineFlingDistanceY=" + getSplineFlingDistanceY(velocityY));
        int finalPos = position + computeDistance(position % scrollUnit, scrollUnit);
        LogUtils.d(TAG, "finalPosition=" + finalPos);
        scrollingPositioningY(scroll, finalPos, velocityY, minY, maxY, overY);
    }

    /**
     * Computes the offset that moves a remainder to the nearest unit boundary.
     */
    public int computeDistance(int remainder, int size) {
        int distance;
        // Remainders above half a unit move forward to the next boundary; the others move back.
        // With size 100, remainder 80 gives +20, 30 gives -30 and exactly 50 gives -50. For an odd
        // size 5, half is 2, so remainder 3 gives +2.
        int half = size / 2;
        if (Math.abs(remainder) > half) {
            distance = size - remainder;
        } else {
            distance = -remainder;
        }
        return distance;
    }
}
