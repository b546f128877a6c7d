/*
 * Tracks one firmware-update state under this object's monitor, with main-looper timeouts that
 * pull stuck states back. Setting the checking or downloading state arms a delayed runnable. When
 * it fires, it re-checks the state under the same lock and acts only if the state is still
 * unchanged, so later transitions turn it into a no-op. Every read and write synchronizes on this
 * instance, so callers on any thread see a consistent value.
 */
package com.vivo.vivotwslibrary.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.utils.VivoDefs;

import java.lang.ref.WeakReference;

public class VivoUpdateStateInfo {
    private static final String TAG = VivoUpdateStateInfo.class.getSimpleName();
    private UpdateInfo mUpdateInfo;
    private VivoDefs.VivoUpdateState mUpdateState = VivoDefs.VivoUpdateState.NONE;
    /**
     * Bound to the main looper, so both timeout runnables run on the main thread whatever thread
     * set the state.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final int CHECKING_UPDATE_TIMEOUT = 90 * 1000;
    /**
     * Held weakly, so this object does not keep the Context reachable.
     */
    WeakReference<Context> mContextReference;

    public VivoUpdateStateInfo(Context context) {
        mContextReference = new WeakReference<Context>(context);
    }

    public boolean isDownloading() {
        synchronized (this) {
            return mUpdateState == VivoDefs.VivoUpdateState.DOWNLOADING;
        }
    }

    public boolean isCheckingUpdate() {
        synchronized (this) {
            return mUpdateState == VivoDefs.VivoUpdateState.CHECKING_UPDATE;
        }
    }

    public void setCheckingUpdate() {
        synchronized (this) {
            mUpdateState = VivoDefs.VivoUpdateState.CHECKING_UPDATE;
        }
        // Removing first restarts the 90 000 ms window on each call instead of stacking timers.
        // For example, calls at t=0 and t=60 s give a single firing at t=150 s.
        mHandler.removeCallbacks(mCheckingUpdateTimeout);
        mHandler.postDelayed(mCheckingUpdateTimeout, CHECKING_UPDATE_TIMEOUT);
    }

    public void setHasUpdate() {
        synchronized (this) {
            mUpdateState = VivoDefs.VivoUpdateState.FOUND_UPDATE;
        }
    }

    private Runnable mCheckingUpdateTimeout = new Runnable() {
        @Override
        public void run() {
            VOSManager.d(TAG, "CheckingUpdate timeout, mUpdateState=" + String.valueOf(mUpdateState));
            // The lock is reentrant, so isCheckingUpdate and clean can take it again. Holding it
            // here makes the check and the reset one atomic step.
            synchronized (VivoUpdateStateInfo.this) {
                if (isCheckingUpdate())
                    clean();
            }
        }
    };
    private static final int DOWNLOADING_TIMEOUT = 150 * 1000;

    public void setDownloading() {
        synchronized (this) {
            mUpdateState = VivoDefs.VivoUpdateState.DOWNLOADING;
        }
        mHandler.removeCallbacks(mDownloadingTimeout);
        mHandler.postDelayed(mDownloadingTimeout, DOWNLOADING_TIMEOUT);
    }

    private Runnable mDownloadingTimeout = new Runnable() {
        @Override
        public void run() {
            VOSManager.d(TAG, "Downloading timeout, mUpdateState=" + String.valueOf(mUpdateState));
            synchronized (VivoUpdateStateInfo.this) {
                // A download still running after 150 000 ms falls back to FOUND_UPDATE rather than
                // NONE, keeping the found-update state.
                if (isDownloading()) {
                    setHasUpdate();
                }
            }
        }
    };

    public void setDownloaded() {
        synchronized (this) {
            mUpdateState = VivoDefs.VivoUpdateState.DOWNLOADED;
        }
    }

    /**
     * Pending timeouts are not cancelled here. They become no-ops because each one re-checks the
     * state before acting.
     */
    public void clean() {
        synchronized (this) {
            mUpdateState = VivoDefs.VivoUpdateState.NONE;
        }
    }

}
