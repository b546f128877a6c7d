/*
 * Computes one axis of scroll position over time, mostly by driving a Spring. fling,
 * scrollPositioning and startSpringBack each set the spring's config, start value, velocity, rest
 * thresholds and end value. computeScrollOffset then advances the spring by the time since its
 * previous call and reads back the rounded position. The mode field picks the handling: SPLINE
 * watches for leaving the overfling range and hands off to BOUNCE through notifyEdgeReached, while
 * CUBIC and BOUNCE follow a spring back to an edge. ANIMATION instead eases between mStartPosition
 * and mFinalPosition over duration. A motion must be started before polling, because mStartTime
 * anchors the first time step.
 */
package com.vivo.ic.rebound.sybenix.scorller;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.vivo.ic.multiwebview.LogUtils;
import com.vivo.ic.rebound.sybenix.rebound.Spring;
import com.vivo.ic.rebound.sybenix.rebound.SpringConfig;
import com.vivo.ic.rebound.sybenix.rebound.duration.FlingEstimateUtils;
import com.vivo.ic.rebound.sybenix.rebound.duration.SpringEstimateUtils;

import java.lang.ref.SoftReference;

/**
 * <p>
 * 〈弹簧驱动的单轴滚动计算〉
 */
public final class ReboundScrollEngine {
  private static final String TAG = "ReboundOverScroller";

  // 滚动模式
  private static final int SPLINE = 0;
  private static final int CUBIC = 1;
  private static final int BOUNCE = 3;
  private static final int ANIMATION = 4;

  /**
   * Overshoot allowance written into mOver whenever a spring back starts.
   */
  private static final int DEFAULT_OVER = 100;

  /**
   * These configs and velocityScale are static and mutable, so changing them affects every engine
   * instance from its next motion on.
   */
  public static SpringConfig edgeSpringConfig = new SpringConfig(176.0, 28.0);
  public static SpringConfig springBackConfig = new SpringConfig(176.0, 26.0);
  /**
   * Its friction field is also passed to the fling estimator, so it shapes both the spring and the
   * predicted fling distance and duration.
   */
  public static SpringConfig flingSpringConfig = new SpringConfig(0.0, 2.2);
  public static final SpringConfig positioningSpringConfig = new SpringConfig(90.0, 38.0);
  /**
   * Multiplies incoming velocities before they reach the spring; 1.0 leaves them unchanged.
   */
  public static double velocityScale = 1.0;
  /**
   * Exponent base for computeSplineDistance: ln(0.78)/ln(0.9) is about 2.358.
   */
  public static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

  public int mStartPosition;
  public int mCurrentPosition;
  public int mFinalPosition;
  public float mVelocity;
  public float mCurrentVelocity;
  public long mStartTime;
  public int duration;
  public int mOver;
  public SoftReference<FlingListener> flingListenerRef;
  public int splineDistance;
  public float scrollFriction = ViewConfiguration.getScrollFriction();
  public int mode = SPLINE;
  /**
   * Current fling bounds; fling and scrollPositioning overwrite them only when the start lies
   * inside the given range.
   */
  public int mOverflingMaxRange = Integer.MAX_VALUE;
  public int mOverflingMinRange = 0;
  public final DecelerateInterpolator interpolator = new DecelerateInterpolator();
  /**
   * Any value of zero or below means the static thresholds from ReboundOverScroller are used in
   * its place.
   */
  public int mDisplacementThreshold = -1;
  public final Spring spring = new Spring();
  public final SpringEstimateUtils springEstimator;
  public final FlingEstimateUtils flingEstimator;
  public boolean mFinished;
  public final float physicalCoefficient;

  public ReboundScrollEngine(Context context) {
    spring.setRestDisplacementThreshold(1.0);
    spring.setContext(context);
    springEstimator = new SpringEstimateUtils(context);
    flingEstimator = new FlingEstimateUtils();
    // A new engine reports no motion until one is started.
    mFinished = true;
    // Example: with a display density of 2 this is 2 * 160 * 386.0878 * 0.84, about 103780.
    physicalCoefficient = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
  }

  /** Stops the animation and jumps to the final position. */
  public final void finish() {
    mCurrentPosition = mFinalPosition;
    mFinished = true;
    // Also putting the spring at rest keeps the spring-based modes from carrying the old motion
    // on.
    spring.setAtRest();
  }

  /**
   * Start scrolling based on a fling gesture. The distance travelled will depend on the initial
   * velocity of the fling.
   *
   * @param startPosition Starting point of the scroll
   * @param velocityPx Initial velocity of the fling (in pixels per second)
   * @param minPosition Minimum distance to scroll
   * @param maxPosition Maximum distance to scroll
   * @param overPosition The allowed overshot distance before
   *                     boosting it's position to the last
   *                     position value
   */
  public final void fling(int startPosition, int velocityPx, int minPosition, int maxPosition, int overPosition) {
    LogUtils.d(TAG, "start fling");
    // Velocity is scaled and truncated to int before any use, so mVelocity holds the scaled value
    // here.
    int velocity = (int) (velocityPx * velocityScale);
    mOver = overPosition;
    mFinished = false;
    mVelocity = velocity;// 给一个初速度
    mCurrentVelocity = velocity;
    duration = 0;
    mStartPosition = startPosition;
    mCurrentPosition = startPosition;

    // A start outside [min, max] skips the fling and springs back to the violated edge, keeping
    // the earlier overfling range.
    if (startPosition > maxPosition || startPosition < minPosition) {
      // enter bounce mode
      startSpringBack(startPosition, startPosition > maxPosition ? maxPosition : minPosition,
          velocity);
      return;
    }
    mOverflingMaxRange = maxPosition;
    mOverflingMinRange = minPosition;

    mode = SPLINE;
    double totalDistance;

    // The estimator predicts duration and distance from the start, velocity, rest velocity and
    // friction; zero velocity skips it and gives a distance of 0.
    flingEstimator.setParams(startPosition, (float) velocity,
        ReboundOverScroller.sRestThresholdVelocity, (float) flingSpringConfig.friction);
    if (velocity != 0) {
      duration = (int) flingEstimator.getEstimatedDuration();
      totalDistance = flingEstimator.getEstimatedValue();
    } else {
      totalDistance = 0;
    }
    // The distance takes its sign from the velocity and is clamped into range. Example: an
    // estimate of 800 with velocity -3000 from start 500 gives -300, clamped to a min of 0.
    splineDistance = (int) (totalDistance * Math.signum(mVelocity));
    mFinalPosition = splineDistance + startPosition;
    if (mFinalPosition < minPosition) {
      mFinalPosition = minPosition;
    }
    if (mFinalPosition > maxPosition) {
      mFinalPosition = maxPosition;
    }
    mStartTime = SystemClock.uptimeMillis();
    spring.setCurrentValue(startPosition);
    spring.setVelocity(velocity);
    spring.setSpringConfig(flingSpringConfig);
    spring.setPreciseEnd(true);
    spring.setRestSpeedThreshold(ReboundOverScroller.sRestThresholdVelocity);
    spring.setRestDisplacementThreshold(
        mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdMore
            : mDisplacementThreshold);
    // The spring's target is the far limit rather than mFinalPosition; computeScrollOffset catches
    // the moment it leaves the range.
    spring.setEndValue(startPosition >= maxPosition ? minPosition : maxPosition);
  }

  /**
   * Stores a signed distance of F * exp(D / (D - 1) * ln(0.35|v| / F)), where F is scrollFriction
   * times physicalCoefficient and D is DECELERATION_RATE. When 0.35|v| equals F the logarithm is
   * 0, so the distance is F itself.
   */
  public final void computeSplineDistance(int velocity) {
    double totalDistance;
    if (velocity != 0) {
      double l = Math.log((Math.abs(velocity) * 0.35f) / (scrollFriction * physicalCoefficient));
      double decelMinusOne = DECELERATION_RATE - 1.0;
      Math.exp(l / decelMinusOne);

      double l1 = Math.log((Math.abs(velocity) * 0.35f) / (scrollFriction * physicalCoefficient));
      double frictionCoefficient = scrollFriction * physicalCoefficient;
      totalDistance = Math.exp(DECELERATION_RATE / decelMinusOne * l1) * frictionCoefficient;
    } else {
      totalDistance = 0;
    }
    splineDistance = (int) (totalDistance * Math.signum(velocity));
  }

  /**
   * In SPLINE mode this switches to BOUNCE, restarting the spring with edgeSpringConfig at start
   * and aiming it at end. In ANIMATION mode it zeroes the positions and finishes. Other modes are
   * left unchanged.
   */
  public final void notifyEdgeReached(int start, int end, int over) {
    LogUtils.d(TAG, "start notify edge reached");

    // mode is changed, so set the new Velocity to the new anim
    if (mode == SPLINE) {
      mOver = over;
      // The velocity is read before the spring is reconfigured and moved, so momentum carries into
      // the bounce.
      float vel = (float) spring.getVelocity();
      // if fling, change to use edgeSpring
      spring.setSpringConfig(edgeSpringConfig);

      mode = BOUNCE;
      mStartPosition = start;
      mStartTime = SystemClock.uptimeMillis();

      spring.setCurrentValue(start);
      spring.setVelocity(vel);
      spring.setPreciseEnd(true);
      spring.setRestSpeedThreshold(ReboundOverScroller.sRestThresholdVelocity);
      spring.setRestDisplacementThreshold(
          mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdMore
              : mDisplacementThreshold);
      spring.setEndValue(end);

      mFinalPosition = end;

    } else if (mode == ANIMATION) {
      mCurrentPosition = 0;
      mFinalPosition = 0;
      mFinished = true;
    }

  }

  public final boolean scrollPositioning(int start, int end, int velocity, int min, int max,
      int over) {
    LogUtils.d(TAG, "start scrolling positioning");
    mOver = over;
    mFinished = false;
    mCurrentVelocity = mVelocity = velocity;
    duration = 0;
    mStartPosition = start;
    mCurrentPosition = start;

    // The target is pushed past end in the direction of travel by the displacement threshold.
    // Example: start 0, end 300 and threshold 5 give a target of 305.
    if (start > end) {
      mFinalPosition = end
          - (mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdLess
          : mDisplacementThreshold);
    } else {
      mFinalPosition = end
          + (mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdLess
          : mDisplacementThreshold);
    }
    if (start > max || start < min) {
      // enter bounce mode, need to interrupt fling mode
      startSpringBack(start, start > max ? max : min, velocity);

    } else {
      mOverflingMaxRange = max;
      mOverflingMinRange = min;

      mode = SPLINE;
      mStartTime = SystemClock.uptimeMillis();
      spring.setSpringConfig(ReboundScrollEngine.positioningSpringConfig);

      spring.setCurrentValue(start);
      // Only this branch scales the velocity; startSpringBack scales its own, and mVelocity keeps
      // the unscaled value.
      velocity = (int) (velocity * velocityScale);

      // With setPreciseEnd(false) the spring may rest up to the threshold away from its end value,
      // which the offset target above accounts for.
      spring.setPreciseEnd(false);
      spring.setRestSpeedThreshold(ReboundOverScroller.sRestThresholdVelocity);
      spring.setRestDisplacementThreshold(
          mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdLess
              : mDisplacementThreshold);

      spring.setVelocity(velocity);
      spring.setEndValue(mFinalPosition);

      springEstimator
          .setParams(start, mFinalPosition, velocity,
              ReboundScrollEngine.positioningSpringConfig,
              mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdLess
                  : mDisplacementThreshold,
              ReboundOverScroller.sRestThresholdVelocity);
      duration = (int) springEstimator.getEstimatedDuration();
    }

    // Both branches leave mFinished false, so this returns true.
    return !mFinished;
  }

  // Returns true if a spring back was started
  public final boolean springBackIfNeeded(int finalY, int positionMin, int positionMax) {

    // The state is first set to a finished stop at finalY, so an in-range position returns false.
    // startSpringBack clears mFinished, so an out-of-range one returns true. Example: finalY -40
    // with min 0 springs back to 0.
    mFinished = true;
    mFinalPosition = finalY;
    mStartPosition = finalY;
    mVelocity = 0;
    duration = 0;

    if (finalY < positionMin) {
      startSpringBack(finalY, positionMin, 0);

    } else if (finalY > positionMax) {
      startSpringBack(finalY, positionMax, 0);
    }

    return !mFinished;
  }

  /**
   * Enters CUBIC mode with mOver reset to DEFAULT_OVER. The spring receives the scaled velocity
   * while mVelocity keeps the raw one, and duration comes from the spring estimator.
   */
  public final void startSpringBack(int start, int end, int velocity) {
    LogUtils.d(TAG, "start spring back");

    mFinished = false;
    mCurrentVelocity = mVelocity = velocity;
    mode = CUBIC;
    mStartPosition = start;
    mCurrentPosition = start;
    mFinalPosition = end;
    mOver = DEFAULT_OVER;
    mStartTime = SystemClock.uptimeMillis();

    SpringConfig config = ReboundScrollEngine.springBackConfig;
    spring.setSpringConfig(config);
    spring.setCurrentValue(start);
    velocity = (int) (velocity * velocityScale);
    spring.setVelocity(velocity);
    spring.setPreciseEnd(true);
    spring.setRestSpeedThreshold(ReboundOverScroller.sRestThresholdVelocity);
    spring.setRestDisplacementThreshold(
        mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdMore
            : mDisplacementThreshold);
    spring.setEndValue(end);

    springEstimator.setParams(start, end, velocity, ReboundScrollEngine.springBackConfig,
        mDisplacementThreshold <= 0 ? ReboundOverScroller.sRestDisplacementThresholdMore
            : mDisplacementThreshold, ReboundOverScroller.sRestThresholdVelocity);
    duration = (int) springEstimator.getEstimatedDuration();
  }

  public final boolean computeScrollOffset() {

    long now = SystemClock.uptimeMillis();

    if (mode != ANIMATION) { // Spring Animation

      // Each call advances by the time since the previous call and then resets mStartTime, so
      // intervals are never counted twice.
      double dt = (now - mStartTime) / 1000.0; // delta time in seconds
      spring.advance(dt);

      mVelocity = mCurrentVelocity = (float) spring.getVelocity();

      LogUtils.d("test_log >>", "UPDATE : mVelocity=" + mVelocity);

      mStartTime = now;

      if (mode == SPLINE) {
        // 这里获取 sybenix 整合进 overScroll 的
        mCurrentPosition = (int) Math.round(spring.getCurrentValue());
        LogUtils.d("test_log >>", "SPLINE : mCurrentPosition=" + mCurrentPosition);

        //如果超出了 正常的 mCurrentPosition 范围 则 使用 notifyEdgeReached 强制拉回正常区域
        if (mode == SPLINE) {
          // Going below min always triggers; going above max triggers only while the spring still
          // moves.
          if (mCurrentPosition < mOverflingMinRange
              || (mCurrentPosition > mOverflingMaxRange && mVelocity != 0)) {
            LogUtils.d(TAG, "over fling need to spring back");

            // The fling listener hears of the hand-off before the mode switches to BOUNCE.
            if (flingListenerRef != null && flingListenerRef.get() != null) {
              flingListenerRef.get().continueToSpringBack();
            }
            LogUtils.d(TAG,
                "mOverflingMinRange=" + mOverflingMinRange + " , mOverflingMaxRange="
                    + mOverflingMaxRange + " , mCurrentPosition=" + mCurrentPosition
                    + " , mOver=" + mOver);

            // The bounce start is clamped to within mOver of the edge. Example: max 1000, mOver
            // 100, position 1150 starts the bounce at 1100 and aims it at 1000.
            int overLimit = mOverflingMaxRange + mOver;
            if (mCurrentPosition < mOverflingMinRange) {
              if (mCurrentPosition < mOverflingMinRange - mOver) {
                notifyEdgeReached(mOverflingMinRange - mOver, mOverflingMinRange, mOver);
              } else {
                notifyEdgeReached(mCurrentPosition, mOverflingMinRange, mOver);
              }
            }
            if (mCurrentPosition > mOverflingMaxRange) {
              if (mCurrentPosition > overLimit) {
                notifyEdgeReached(overLimit, mOverflingMaxRange, mOver);
              } else {
                notifyEdgeReached(mCurrentPosition, mOverflingMaxRange, mOver);
              }
            }
            // notifyEdgeReached set mFinalPosition to the edge, so this frame reports the edge.
            mCurrentPosition = mFinalPosition;
            return !spring.isAtRest();
          }
        }
        // A settled fling makes its last position the final one.
        if (spring.isAtRest()) {
          mFinalPosition = mCurrentPosition;
        }
        return !spring.isAtRest();
      } else if (mode == CUBIC) {
        mCurrentPosition = (int) Math.round(spring.getCurrentValue());
        LogUtils.d("test_log >>", "CUBIC : mCurrentPosition=" + mCurrentPosition);
        if (!spring.isAtRest()) {
          return true;
        }
        LogUtils.d(TAG, "case CUBIC : spring is reset");

        mCurrentPosition = 0;
        if (!spring.isAtRest()) {
          spring.setAtRest();
        }
        return false;
      } else if (mode == BOUNCE) {
        mCurrentPosition = (int) Math.round(spring.getCurrentValue());
        LogUtils.d("test_log >>", "BOUNCE : mCurrentPosition=" + mCurrentPosition);
        //如果超出了 正常的 mCurrentPosition 范围 ， 且超过  一定距离时 我们便需要强制拉回正常区域
        if (mCurrentPosition > mOverflingMaxRange + mOver
            || mCurrentPosition < mOverflingMinRange - mOver) {
          LogUtils.d(TAG, "case BOUNCE : current position is too over");

          if (!spring.isAtRest()) {
            spring.setAtRest();
          }

          if (mCurrentPosition < mOverflingMinRange) {
            mCurrentPosition = mOverflingMinRange - mOver;
            springBackIfNeeded(mCurrentPosition, mOverflingMinRange, mOverflingMaxRange);
          } else if (mCurrentPosition > mOverflingMaxRange) {
            mCurrentPosition = mOver + mOverflingMaxRange;
            springBackIfNeeded(mCurrentPosition, mOverflingMinRange, mOverflingMaxRange);
          }
        }
        if (!spring.isAtRest()) {
          return true;
        }
        LogUtils.d(TAG, "case BOUNCE : spring is reset");

        mCurrentPosition = 0;
        if (!spring.isAtRest()) {
          spring.setAtRest();
        }
        return false;
      }
      // Any other mode value counts as still running.
      return true;
    }

    // 在 duration 时间内,根据 duration 时间片段 获得相应的 完成百分比
    long timePassed = now - mStartTime;
    if (timePassed >= duration) {
      finish(); // 超过 duration 时间 直接 finish
      return false;
    }
    // 取出 插补器 实现非线性
    float progress = interpolator.getInterpolation((float) timePassed / duration);
    // Once mFinished is set, the position stays put but true is still returned.
    if (!mFinished) {// 只是判断是否结束，并没有真的结束
      updatePosition(progress);
    }
    return true;
  }

  // 根据插补器过滤虚幻结果计算真实结果
  public final void updatePosition(float progress) {

    // 自身 + change 比例 (0,1)
    mCurrentPosition = Math.round(progress * (mFinalPosition - mStartPosition)) + mStartPosition;
  }
}
