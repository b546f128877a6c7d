/*
 * Tracks one outgoing live data fetch. Each instance takes a new id from a shared counter, and
 * onBegin records the start time. startTimeout schedules a -6 error on the main thread, which is
 * sent through the consumer. onGet hands the first result to the listener and cancels the timeout,
 * and a done flag turns every later onGet into a no-op.
 */
package com.vivo.vipc.internal.livedata;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One fetch a consumer sent to a producer. The answer, or an error (-6) once the timeout passes,
 * reaches the listener once.
 */
public class LiveDataFetcher {
    private static final String TAG = "LiveDataFetcher";
    /**
     * Seeded with elapsed realtime when the class loads and incremented once per fetcher. A seed
     * of 5000 gives ids 5001, 5002 and so on.
     */
    private static final AtomicLong sNextFetchId = new AtomicLong(SystemClock.elapsedRealtime());
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public final long fetchId;
    private final BaseLiveDataConsumer mConsumer;
    private final String mSchema;
    private final int mCmd;
    private final long mTimeoutMs;
    private final LiveData.GetListener mGetListener;
    private long mBeginTime;
    private boolean mDone;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleLiveData errData = new SimpleLiveData(null, -6, "fetch time out " + mTimeoutMs + "ms");
            errData.fetchId = fetchId;
            errData.cmd = mCmd;
            // The timeout does not call onGet itself. The error, tagged with this fetch's id and
            // cmd, goes out through the consumer.
            mConsumer.sendFetchLiveDataByLocal(errData);
        }
    };

    public LiveDataFetcher(BaseLiveDataConsumer consumer, String schema, int cmd, long timeoutMs, LiveData.GetListener getListener) {
        fetchId = sNextFetchId.incrementAndGet();
        mConsumer = consumer;
        mSchema = schema;
        mCmd = cmd;
        mTimeoutMs = timeoutMs;
        mGetListener = getListener;
    }

    public void onBegin() {
        mBeginTime = SystemClock.uptimeMillis();
        LogUtils.d(TAG, "onBegin: fetchId=" + fetchId + ", schema=" + mSchema + ", cmd=" + mCmd);
    }

    /**
     * A timeout of 0 or less waits with no limit.
     */
    public void startTimeout() {
        // For example, 3000 posts the runnable to the main looper 3 seconds later.
        if (mTimeoutMs > 0) {
            sHandler.postDelayed(mTimeoutRunnable, mTimeoutMs);
        }
    }

    public void onGet(boolean isSuccess, LiveData liveData) {
        synchronized (this) {
            // Checking and setting the flag under the lock lets only the first caller go on,
            // whether success or error. Removing the timeout and calling the listener happen
            // outside the lock, on the caller's thread.
            if (mDone) {
                return;
            }
            mDone = true;
        }
        sHandler.removeCallbacks(mTimeoutRunnable);
        LogUtils.d(TAG, "onGet: fetchId=" + fetchId + ", success=" + isSuccess + ", spend=" + (SystemClock.uptimeMillis() - mBeginTime));
        mGetListener.onGet(isSuccess, liveData);
    }
}
