/*
 * Scrolls two axes, each held in its own SpringPresets. Mode 0 is a timed scroll shaped by an
 * interpolator; mode 1 runs per-axis spring or fling physics. A caller starts motion with
 * startScroll, fling, startSpring* or startFling*, then calls computeScrollOffset once per frame
 * until it returns false. fling raises its speed when flings in the same direction come quickly
 * one after another (the flywheel) and caps the final velocity. The fling thresholds and the frame
 * interval are static, so all instances share them.
 */
package app.overscroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.lang.reflect.Method;

import sybenix.log.SybeNixLog;
import util.DeviceIdProvider;

public final class ReboundOverScroller2 {
    /**
     * A null interpolator is replaced with FallbackInterpolator, and flywheel is always enabled.
     * Both thresholds are read from persist.debug properties, defaulting to 24000 and 30000. A
     * property value that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    public ReboundOverScroller2(Context applicationContext, Interpolator splineInterpolator) {
        SybeNixLog.logVerbose("ReboundOverScroller", "flywheel=true");
        if (splineInterpolator == null) {
            this.interpolator = new FallbackInterpolator();
        } else {
            this.interpolator = splineInterpolator;
        }
        this.flywheel = true;
        scrollerX = new SpringPresets(applicationContext);
        scrollerY = new SpringPresets(applicationContext);
        // getClass() here makes the constructor throw NullPointerException at once if scrollerY
        // has no spring.
        scrollerY.spring.getClass();
        context = applicationContext;
        THRESHOLD_FLING_VELOCITY = Integer.valueOf(DeviceIdProvider.getSystemProperty("persist.debug.threshold_fling_velocity", String.valueOf(24000)));
        SybeNixLog.logVerbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY=" + THRESHOLD_FLING_VELOCITY);
        THRESHOLD_FLING_VELOCITY_FLYWHEEL = Integer.valueOf(
                DeviceIdProvider.getSystemProperty("persist.debug.threshold_fling_velocity_flywheel", String.valueOf(30000)));
        SybeNixLog.logVerbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + THRESHOLD_FLING_VELOCITY_FLYWHEEL);
    }

    /**
     * The key is prefixed with "persist.debug.", so "x" reads "persist.debug.x". The default is
     * passed as its string form, and an unparseable value makes Float.parseFloat throw.
     */
    public static float getFloatProperty(String systemPropertyKey, float defaultValue) {
        return Float.parseFloat(DeviceIdProvider.getSystemProperty("persist.debug.".concat(systemPropertyKey), String.valueOf(defaultValue)));
    }

    /**
     * The method is looked up by reflection once and cached in the static field. If the lookup or
     * the call fails, the error is logged and SystemClock.uptimeMillis() is returned.
     */
    public static long getCurrentAnimationTimeMillis() {
        try {
            if (currentAnimationTimeMethod == null) {
                Class<?> cls = Class.forName("android.view.animation.AnimationUtils");
                currentAnimationTimeMethod = cls.getMethod("currentAnimationTimeMillis");
            }
            return (Long) currentAnimationTimeMethod.invoke(null);
        } catch (Exception e) {
            SybeNixLog.logError("ReboundOverScroller", "getCurrentAnimationTimeMillis error: " + e.getMessage());
            return SystemClock.uptimeMillis();
        }
    }

    public final void finish() {
        scrollerX.finish();
        scrollerY.finish();
        synchronized (lock) {
        }
    }

    /**
     * Returns false only when both axes are already finished. On the frame that ends a mode 0
     * scroll it returns true, so the caller draws the final position; the next call returns false.
     * Example: startTime 1000, duration 250, now 1100 gives elapsed 100, so 0.4 goes to the
     * interpolator. With duration 0 the first call finishes at once, and the division never runs.
     */
    public final boolean computeScrollOffset() {
        SybeNixLog.logVerbose("test_log >>", "computeScrollOffset");
        long currentTime;
        float gamma;
        if (isFinished()) {
            return false;
        }
        switch (this.mode) {
            case 0:
                currentTime = AnimationUtils.currentAnimationTimeMillis() - this.scrollerX.startTime;
                if (currentTime >= this.scrollerX.duration) {
                    finish();
                    return true;
                }
                gamma = this.interpolator.getInterpolation((float) currentTime / this.scrollerX.duration);
                if (!this.scrollerX.finished) {
                    this.scrollerX.updateScroll(gamma);
                }
                if (!this.scrollerY.finished) {
                    this.scrollerY.updateScroll(gamma);
                }
                break;
            case 1:
                // In mode 1, update() returning false means that axis has come to rest, so it is
                // marked finished.
                if (!(this.scrollerX.finished || this.scrollerX.update())) {
                    this.scrollerX.finish();
                }
                if (!(this.scrollerY.finished || this.scrollerY.update())) {
                    this.scrollerY.finish();
                }
                break;
        }
        return true;
    }

    /**
     * The X axis always starts at 0, and sX is the Y start. Current velocities are read before the
     * new fling replaces them, so repeated flings can build on each other.
     */
    public final void fling(int sX, int vX, int vY, int minX, int maxX, int minY, int maxY) {
        SybeNixLog.logVerbose("ReboundOverScroller", "fling: Vx=" + vX + " , Vy=" + vY + " , minVel=750 , sX=0 , sY=" + sX);
        // Both axes must be under 750: vX=500 with vY=800 still flings. When both are slow,
        // positions are pinned to the start and both velocities become 0.
        if (Math.abs(vX) < 750 && Math.abs(vY) < 750) {
            this.scrollerX.currentPosition = 0;
            this.scrollerX.finalPosition = 0;
            this.scrollerY.currentPosition = sX;
            this.scrollerY.finalPosition = sX;
            vX = 0;
            vY = 0;
        }

        float currX = this.scrollerX.currentVelocity;
        float currY = this.scrollerY.currentVelocity;
        long currentTimeMillis = System.currentTimeMillis();
        SybeNixLog.logVerbose("ReboundOverScroller", "mFlywheel=" + this.flywheel);

        if (this.flywheel) {
            // lastFlingTime starts at 0, so the first fling always resets both counts. Math.abs
            // also treats a backwards jump of the wall clock as a gap.
            if (Math.abs(currentTimeMillis - this.lastFlingTime) > 700L) {
                this.flywheelCountX = 1;
                this.flywheelCountY = 1;
                SybeNixLog.logVerbose("ReboundOverScroller", "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                vX = adjustFlywheelVelocity(this.flywheelCountX, currX, vX, "X");
                vY = adjustFlywheelVelocity(this.flywheelCountY, currY, vY, "Y");
            }
        }

        this.lastFlingTime = currentTimeMillis;

        if (Math.abs(vX) > 180000) {
            // Math.signum gives a float, which is cast to int before multiplying, so -200000
            // becomes -1 * 180000 = -180000.
            vX = (int) Math.signum(vX) * 180000;
        }
        if (Math.abs(vY) > 180000) {
            vY = (int) Math.signum(vY) * 180000;
        }

        SybeNixLog.logVerbose("ReboundOverScroller", "mFlywheelCountX=" + this.flywheelCountX + " ,velocityX=" + vX);
        SybeNixLog.logVerbose("ReboundOverScroller", "mFlywheelCountY=" + this.flywheelCountY + " ,velocityY=" + vY);
        frameInterval = getFrameDeltaTime();
        this.mode = 1;
        this.scrollerX.fling(0, vX, minX, maxX);
        this.scrollerY.fling(sX, vY, minY, maxY);
    }

    /**
     * Opposite signs reset the count to 1 and leave v unchanged; signum(0) is 0, so a zero
     * velocity counts as opposite. When both are the same sign with |curr| > 2300 and |v| > 12000,
     * the count rises and curr is added, truncated by the compound assignment. Example: count 7,
     * curr 3000, v 13000 gives count 8 and v 16000, then ×1.5 = 24000. Counts 9–13 double v; above
     * 13 only the sum applies.
     */
    public final int adjustFlywheelVelocity(int count, float curr, int v, String xy) {
        int nextCount = 1;
        SybeNixLog.logVerbose("ReboundOverScroller",
                xy + "-> " + Math.abs(curr) + " >2300:" + (Math.abs(curr) > 2300) + "-> " + Math.abs(v) + " >12000:" + (Math.abs(v) > 12000));

        if (Math.signum((float) v) != Math.signum(curr)) {
            SybeNixLog.logVerbose("ReboundOverScroller", "Signum mFlywheelCount" + xy + " = 1!");
        } else if (Math.abs(curr) > 2300 && Math.abs(v) > 12000) {
            nextCount = count + 1;
            v += curr;
            switch (nextCount) {
                case 8:
                    v = (int) (1.5F * v);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    v = (int) (2.0F * v);
                    break;
            }
            SybeNixLog.logVerbose("ReboundOverScroller", "Satisfied mFlywheelCount" + xy + " = " + nextCount + "!");
        } else {
            SybeNixLog.logVerbose("ReboundOverScroller", "Unsatisfied mFlywheelCount" + xy + " = 1!");
        }

        // Only "X" or "Y" stores the new count; any other label stores nothing.
        if (xy.equals("X")) {
            this.flywheelCountX = nextCount;
        } else if (xy.equals("Y")) {
            this.flywheelCountY = nextCount;
        }
        return v;
    }

    /**
     * Maps a refresh rate to whole milliseconds per frame, 1000/rate truncated, so 90 Hz gives 11.
     * Unlisted rates and a null context give 16.
     */
    public final int getFrameDeltaTime() {
        if (context != null) {
            int refreshRate = DeviceIdProvider.getRefreshRate(context);
            SybeNixLog.logVerbose("ReboundOverScroller", "getDeltaCurrTime rate = " + refreshRate);

            if (refreshRate == 30) {
                return 33;
            }
            if (refreshRate == 60) {
                return 16;
            }
            if (refreshRate == 72) {
                return 14;
            }
            if (refreshRate == 90) {
                return 11;
            }
            if (refreshRate == 120) {
                return 8;
            }
            if (refreshRate == 144) {
                return 7;
            }
        }
        return 16;
    }

    public final boolean isFinished() {
        return this.scrollerX.finished && this.scrollerY.finished;
    }

    /**
     * A negative threshold is made positive, so -50 becomes 50, and it is applied to both axes.
     */
    public final void setRestVelocityThreshold(int threshold) {
        if (threshold < 0) {
            threshold = Math.abs(threshold);
        }
        scrollerX.restVelocityThreshold = threshold;
        scrollerY.restVelocityThreshold = threshold;
        SybeNixLog.logVerbose("ReboundOverScroller", "mRestVelocityThreshold = " + threshold);
    }

    public final void startSpringX(int sX, int vX, int finalX) {
        this.mode = 1;
        frameInterval = getFrameDeltaTime();
        // Spring starts pass 2 as the last argument, while the fling starts pass 1.
        this.scrollerX.start(sX, vX, finalX, 2);
    }

    public final void startSpringY(int sY, int vY, int finalY) {
        this.mode = 1;
        frameInterval = getFrameDeltaTime();
        this.scrollerY.start(sY, vY, finalY, 2);
    }

    public final void startFlingX(int startX, int vX) {
        this.mode = 1;
        frameInterval = getFrameDeltaTime();
        // Unlike startFlingY, the X fling always targets 0.
        this.scrollerX.start(startX, vX, 0, 1);
    }

    public final void startFlingY(int startY, int vY, int finalY) {
        this.mode = 1;
        frameInterval = getFrameDeltaTime();
        this.scrollerY.start(startY, vY, finalY, 1);
    }

    /**
     * Switches to mode 0 and sets each axis's final position to start plus delta, so startX 100
     * with dx -40 ends at 60. Both axes share the same duration, and each reads the animation
     * clock for its own start time.
     */
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mode = 0;
        this.scrollerX.finished = false;
        this.scrollerX.startPosition = startX;
        this.scrollerX.finalPosition = startX + dx;
        this.scrollerX.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.scrollerX.duration = duration;
        this.scrollerX.deceleration = 0.0f;
        this.scrollerX.state = 4;
        this.scrollerY.finished = false;
        this.scrollerY.startPosition = startY;
        this.scrollerY.finalPosition = startY + dy;
        this.scrollerY.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.scrollerY.duration = duration;
        this.scrollerY.deceleration = 0.0f;
        this.scrollerY.state = 4;
    }

    public final SpringPresets scrollerX;
    public final SpringPresets scrollerY;
    public final Object lock = new Object();
    /**
     * Wall-clock time of the previous fling, used for the 700 ms flywheel window.
     */
    public long lastFlingTime = 0L;
    public int flywheelCountX = 1;
    public int flywheelCountY = 1;
    public final boolean flywheel;
    public Interpolator interpolator;
    /**
     * 0 means a timed interpolated scroll and 1 means physics. It stays 0 until a start method
     * changes it.
     */
    public int mode;
    public final Context context;
    /**
     * Static and overwritten by every constructor, so the most recently built instance sets the
     * value for all of them.
     */
    public static int THRESHOLD_FLING_VELOCITY = 24000;
    public static int THRESHOLD_FLING_VELOCITY_FLYWHEEL = 30000;
    /**
     * Shared by all instances and updated by each fling or physics start.
     */
    public static int frameInterval = 16;
    public static Method currentAnimationTimeMethod;
}
