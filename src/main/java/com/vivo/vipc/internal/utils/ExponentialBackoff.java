/*
 * Schedules a Runnable on a Handler with growing, randomized delays between failed attempts. start
 * posts the first run after the start delay. Each notifyFailed from the caller raises the retry
 * count and reposts the run with a longer delay, capped by the maximum. isInRange tells the caller
 * whether another retry is allowed, and stop cancels the pending run. recycle drops the handler
 * and runnable, so it must come after stop.
 */
package com.vivo.vipc.internal.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/*
 * handle failure attempt and retry attempt
 */
public class ExponentialBackoff {

    private static final String TAG = "ExponentialBackoff";

    /** Default delay before first retry */
    private static final long DEFAULT_REBIND_START_DELAY_MS
            = TimeUnit.SECONDS.toMillis(5);

    /** Default maximum delay between retries */
    private static final long DEFAULT_REBIND_MAXIMUM_DELAY_MS
            = TimeUnit.MINUTES.toMillis(5);

    /** Default multiply factor between retries */
    private static final int  DEFAULT_MULTIPLIER = 2;

    /** Default maximum number of retries */
    private static final int  DEFAULT_MAXIMUM_BACK_OFF = 10;

    /**
     * Sentinel for maximumBackoffs that makes isInRange always true.
     */
    private static final int  RETRY_FOREVER           = -2;

    public static final int DEFAULT_FOREVER_MAXIMUM_BACK_OFF = RETRY_FOREVER;

    /** Default delay before first retry */
    private static final long DEFAULT_FOREVER_REBIND_START_DELAY_MS
            = DEFAULT_REBIND_START_DELAY_MS;

    /** Default maximum delay between retries */
    public static final long DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS
            = TimeUnit.MINUTES.toMillis(60);

    /** Default multiply factor between retries */
    private static final int  DEFAULT_FOREVER_MULTIPLIER = DEFAULT_MULTIPLIER;

    private final long mStartDelayMs;
    private final long mMaximumDelayMs;
    private final int  mMultiplier;
    /**
     * Number of notifyFailed calls allowed before isInRange turns false, or RETRY_FOREVER for no
     * limit.
     */
    private final int  mMaximumBackoffs;

    /**
     * Failures counted since the last start or stop.
     */
    private int        mRetryCounter = 0;
    /**
     * Delay of the most recent post: the start delay after start, the randomized value after
     * notifyFailed.
     */
    private long       mCurrentDelayMs;

    private Handler mHandler;
    private Runnable mRunnable;

    public ExponentialBackoff(long startDelayMs, long maximumDelayMs, int multiplier,
            int maximumBackoffs, Handler handler, Runnable runnable) {
        this.mStartDelayMs = startDelayMs;
        this.mMaximumDelayMs = maximumDelayMs;
        this.mMultiplier = multiplier;
        this.mHandler = handler;
        this.mRunnable = runnable;
        this.mMaximumBackoffs = maximumBackoffs;
    }

    public ExponentialBackoff(long startDelayMs, long maximumDelayMs, int multiplier,
            int maximumBackoffs, Looper looper, Runnable runnable) {
        this(startDelayMs, maximumDelayMs, multiplier, maximumBackoffs, new Handler(looper), runnable);
    }

    public static ExponentialBackoff from(long startDelayMs, long maximumDelayMs, int multiplier,
            int maximumBackoffs, Handler handler, Runnable runnable) {
        return new ExponentialBackoff(startDelayMs, maximumDelayMs, multiplier, maximumBackoffs,
                handler, runnable);
    }

    public static ExponentialBackoff from(Handler handler, Runnable runnable) {
        return new ExponentialBackoff(DEFAULT_REBIND_START_DELAY_MS, DEFAULT_REBIND_MAXIMUM_DELAY_MS,
                DEFAULT_MULTIPLIER, DEFAULT_MAXIMUM_BACK_OFF, handler, runnable);
    }

    public static ExponentialBackoff from(Handler handler, Runnable runnable,
            long maximumDelayMs, int maximumBackoffs) {
        return new ExponentialBackoff(DEFAULT_REBIND_START_DELAY_MS, maximumDelayMs,
                DEFAULT_MULTIPLIER, maximumBackoffs, handler, runnable);
    }

    public static ExponentialBackoff from(Looper looper, Runnable runnable) {
        return new ExponentialBackoff(DEFAULT_REBIND_START_DELAY_MS, DEFAULT_REBIND_MAXIMUM_DELAY_MS,
                DEFAULT_MULTIPLIER, DEFAULT_MAXIMUM_BACK_OFF, looper, runnable);
    }

    public static ExponentialBackoff fromForever(Looper looper, Runnable runnable) {
        return new ExponentialBackoff(DEFAULT_FOREVER_REBIND_START_DELAY_MS,
                DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS, DEFAULT_FOREVER_MULTIPLIER,
                DEFAULT_FOREVER_MAXIMUM_BACK_OFF, looper, runnable);
    }

    public long getCurrentDelay() {
        return mCurrentDelayMs;
    }

    public boolean isInRange() {
        LogUtils.d(TAG, "isInRange: " + "mRetryCounter=" + mRetryCounter + ",mMaximumBackoffs=" + mMaximumBackoffs);
        // With a limit of 10, the count is 0 through 9 while a retry is allowed, so ten retries
        // follow the first run.
        boolean rv = mRetryCounter < mMaximumBackoffs  || mMaximumBackoffs == RETRY_FOREVER;
        LogUtils.d(TAG, "isInRange:" + rv);
        return rv;
    }

    public void notifyFailed() {
        mRetryCounter++;
        // With the defaults, the first failure gives min(300000, 5000 * 2^1) = 10000 ms. The sixth
        // gives 5000 * 64 = 320000, which the cap cuts to 300000.
        final long exp = Math.min(mMaximumDelayMs,
                (long)(mStartDelayMs * Math.pow(mMultiplier, mRetryCounter)));
        // (random + 1) / 2 lies in [0.5, 1), so the delay falls between half the computed value
        // and just under it, e.g. 5000 to 9999 ms for 10000.
        mCurrentDelayMs = (long)((Math.random() + 1) / 2 * exp);

        LogUtils.d(TAG, "notifyFailed: delay=" + mCurrentDelayMs);

        // Removing first keeps only one pending post, even if notifyFailed is called again before
        // the last post ran.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, mCurrentDelayMs);
    }

    public void recycle() {
        LogUtils.d(TAG, "recycle");
        if (null != this.mRunnable) {
            this.mRunnable = null;
        }

        if (null != this.mHandler) {
            this.mHandler = null;
        }
    }

    public void start() {
        mRetryCounter = 0;
        mCurrentDelayMs = mStartDelayMs;

        // Clears any post left by an earlier start or notifyFailed before posting the first run.
        mHandler.removeCallbacks(mRunnable);

        LogUtils.d(TAG, "start: delay=" + mCurrentDelayMs);

        mHandler.postDelayed(mRunnable, mCurrentDelayMs);
    }

    public void stop() {
        LogUtils.d(TAG, "stop");
        mRetryCounter = 0;

        mHandler.removeCallbacks(mRunnable);
    }
}
