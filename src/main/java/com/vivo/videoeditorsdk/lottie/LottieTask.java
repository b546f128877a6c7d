package com.vivo.videoeditorsdk.lottie;

import android.os.Handler;
import android.os.Looper;

import com.airbnb.lottie.LottieResult;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads a result on a background thread and hands it to the listeners. By default listeners are
 * called on the main looper; with setNotifyInMainLooper(false) they are called on the loading
 * thread, so a render thread waiting for the result is not held up by the main thread.
 * A listener added after the result arrived is called at once on the adding thread.
 */
public class LottieTask<T> {
    static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final Set<LottieListener<T>> mSuccessListeners = new LinkedHashSet<>();
    private final Set<LottieListener<Throwable>> mFailureListeners = new LinkedHashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean bNotifyInMainLooper = true;
    private volatile LottieResult<T> mResult = null;

    public LottieTask(final Callable<LottieResult<T>> loader) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LottieResult<T> result;
                try {
                    result = loader.call();
                } catch (Throwable e) {
                    result = new LottieResult<>(e);
                }
                setResult(result);
            }
        });
    }

    public void setNotifyInMainLooper(boolean notifyInMainLooper) {
        bNotifyInMainLooper = notifyInMainLooper;
    }

    public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
        if (mResult != null && mResult.getValue() != null) {
            listener.onResult(mResult.getValue());
            return this;
        }
        mSuccessListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
        if (mResult != null && mResult.getException() != null) {
            listener.onResult(mResult.getException());
            return this;
        }
        mFailureListeners.add(listener);
        return this;
    }

    private void setResult(LottieResult<T> result) {
        synchronized (this) {
            mResult = result;
        }
        if (bNotifyInMainLooper && Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        } else {
            notifyListeners();
        }
    }

    private synchronized void notifyListeners() {
        LottieResult<T> result = mResult;
        if (result == null) {
            return;
        }
        if (result.getValue() != null) {
            for (LottieListener<T> listener : mSuccessListeners) {
                listener.onResult(result.getValue());
            }
        } else {
            for (LottieListener<Throwable> listener : mFailureListeners) {
                listener.onResult(result.getException());
            }
        }
    }
}
