/*
 * Polls for a content provider with authority "<producer package>.vipc" and reports to the work
 * handler whether it appeared or never did. An ExponentialBackoff reposts this same runnable on
 * that handler, so every check and every report runs on the handler's thread. startCheck schedules
 * the first check. Each run then either posts message 10002, asks the backoff for another try, or,
 * once tries are used up, posts message 10001. recycle stops the backoff and clears every field.
 */
package com.vivo.vipc.internal.utils;

import android.content.Context;
import android.os.Handler;

import com.vivo.vipc.common.database.constants.VipcDbConstants;

/**
 * 检查Producer是否存在
 */
public class CheckProducerRunnable implements Runnable {

    private static final String TAG = "CheckProducerRunnable";

    private Context mContext;
    private String mProducerPkgName;
    private String mAuthority;
    private Handler mWorkHandler;
    private ExponentialBackoff mBackoff;

    private CheckProducerRunnable(Context context, String producerPkgName, Handler workHandler,
            long producerCheckMaximumDelayMs, int producerCheckMaximumBackOff) {
        this.mContext = context;
        this.mProducerPkgName = producerPkgName;
        // The authority is the package name plus ".vipc", e.g. "com.example.producer" gives
        // "com.example.producer.vipc".
        this.mAuthority = this.mProducerPkgName + "." + "vipc";
        this.mWorkHandler = workHandler;

        // The backoff keeps its default 5 s start delay and multiplier of 2; only the delay cap
        // and the retry limit come from the caller.
        this.mBackoff = ExponentialBackoff.from(this.mWorkHandler,
                this, producerCheckMaximumDelayMs, producerCheckMaximumBackOff);
    }

    public static CheckProducerRunnable from(Context context, String producerPkgName, Handler workHandler,
            long producerCheckMaximumDelayMs, int producerCheckMaximumBackOff) {
        return new CheckProducerRunnable(context, producerPkgName, workHandler, producerCheckMaximumDelayMs,
                producerCheckMaximumBackOff);
    }

    /**
     * The backoff is stopped before it is recycled, because stop needs the handler and
     * ExponentialBackoff.recycle drops it.
     */
    public void recycle() {
        LogUtils.d(TAG, "recycle");
        if (null != this.mBackoff) {
            this.mBackoff.stop();
            this.mBackoff.recycle();
            this.mBackoff = null;
        }
        if (null != this.mContext) {
            this.mContext = null;
        }
        if (null != this.mProducerPkgName) {
            this.mProducerPkgName = null;
        }
        if (null != this.mAuthority) {
            this.mAuthority = null;
        }
        if (null != this.mWorkHandler) {
            this.mWorkHandler = null;
        }
    }

    @Override
    public void run() {
        boolean isProducerInstalled = VipcDbConstants.checkProviderExist(this.mContext, this.mAuthority);
        if (isProducerInstalled) {
            LogUtils.d(TAG, "run: producer exist for " + mProducerPkgName);

            // On success the message carries argi1 = 1002 and the package name in arg1, with no
            // error codes set.
            SomeArgs someArgs = SomeArgs.obtain();
            someArgs.argi1 = 1002;
            someArgs.arg1 = mProducerPkgName;

            mWorkHandler.obtainMessage(10002, someArgs).sendToTarget();
        } else {
            // A null backoff means recycle already ran, so it drops to the final branch instead of
            // retrying; notifyFailed counts this failure and reposts this runnable after a
            // randomized delay.
            if (null != mBackoff && mBackoff.isInRange()) {
                LogUtils.d(TAG, "run: producer not exist and retry for " + mProducerPkgName);
                mBackoff.notifyFailed();
            } else {
                if (null != mWorkHandler) {
                    LogUtils.d(TAG, "run: producer not exist and retry max failed " + mProducerPkgName);

                    // The give-up message has the same argi1 and package as the success message,
                    // plus argi2 = -2 and argi3 = -1 and a different message code.
                    SomeArgs someArgs = SomeArgs.obtain();
                    someArgs.argi1 = 1002;
                    someArgs.argi2 = -2;
                    someArgs.argi3 = -1;
                    someArgs.arg1 = mProducerPkgName;

                    mWorkHandler.obtainMessage(10001, someArgs).sendToTarget();
                } else {
                    LogUtils.e(TAG, "unexpected state, maybe we're already recycled");
                }
            }
        }
    }

    /**
     * Restarting resets the retry count and replaces any pending check, so at most one check is
     * queued at a time.
     */
    public void startCheck() {
        LogUtils.d(TAG, "startCheck: for " + mProducerPkgName);
        if (null != mBackoff) {
            mBackoff.start();
        }
    }

    /**
     * The pending check is removed and the count reset, so a later startCheck begins a fresh
     * series.
     */
    public void stopCheck() {
        LogUtils.d(TAG, "stopCheck: for " + mProducerPkgName);
        if (null != mBackoff) {
            mBackoff.stop();
        }
    }

    @Override
    public String toString() {
        return "CheckProducerRunnable{" +
                "mContext=" + mContext +
                ", mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mAuthority='" + mAuthority + '\'' +
                '}';
    }
}
