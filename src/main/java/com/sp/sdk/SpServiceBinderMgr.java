/*
 * Caches one proxy to the remote "sps_rms" service and hands it out through typed getters. Each
 * getter returns that same object, since the service interface extends every manager interface
 * they return. A getter returns the cached proxy when set and otherwise looks it up; the first
 * lookup in the process polls, and later ones try once. The proxy is cached only while a death
 * recipient is linked to its binder, and that recipient clears the cache so the next getter call
 * looks the service up again.
 */
package com.sp.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.perfdata.ISpPerfDataManager;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.silent.ISpSilentRebootManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

public class SpServiceBinderMgr {
    /**
     * Volatile so the getters' unlocked read sees what getService or the death listener wrote
     * under the lock.
     */
    private volatile ISpServiceManager mRemote;
    /**
     * Set once the first polling lookup ends, found or not, so only that lookup can block.
     */
    private boolean hasCheckServiceRetried = false;
    private boolean mDeathListening = false;
    private final DeathListener mLinster = new DeathListener();

    public static SpServiceBinderMgr getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The first call can block its caller for up to 21 lookups 200 ms apart, about 4 s. Example:
     * if the service is found on the third try, retryCount is 2 and 400 ms were slept.
     */
    private ISpServiceManager getService() {
        IBinder res = null;
        if (!hasCheckServiceRetried) {
            // Only the first lookup retries, up to 20 times
            int retryCount = 0;
            do {
                res = ServiceManagerDelegate.getInstance().checkService("sps_rms");
                if (res != null) {
                    if (retryCount > 0) {
                        SdkLog.e("check sps_rms successed, has retried count=" + retryCount);
                    }
                    hasCheckServiceRetried = true;
                    break;
                } else {
                    SdkLog.e("check sps_rms failed, retried count=" + retryCount);
                    retryCount++;
                    // retryCount reaches 21 after the 21st failed lookup, which ends the loop
                    // without a further sleep.
                    if (retryCount > 20) {
                        hasCheckServiceRetried = true;
                        SdkLog.e("check sps_rms finally failed, retried count=" + retryCount);
                        break;
                    } else {
                        SystemClock.sleep(1000 / 5);
                    }
                }
            } while (true);
        } else {
            res = ServiceManagerDelegate.getInstance().checkService("sps_rms");
        }

        // If linking fails, mDeathListening stays false and the cache is not updated. The return
        // value is then whatever mRemote already held, which is null at start and after a death.
        if (res != null) {
            leakToDeathIfNeed(res);
            synchronized (this) {
                if (mDeathListening) {
                    mRemote = SpServiceStub.asInterface(res);
                }
            }
        }

        return mRemote;
    }

    /**
     * Links at most once per binder life. The flag is set before the call and cleared again if
     * linkToDeath throws, so the next lookup tries the link again.
     */
    private void leakToDeathIfNeed(IBinder b) {
        synchronized (this) {
            if (!mDeathListening) {
                mDeathListening = true;
                try {
                    b.linkToDeath(mLinster, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mDeathListening = false;
                }
            }
        }
    }

    public class DeathListener implements IBinder.DeathRecipient {
        private DeathListener() {
        }

        @Override
        public void binderDied() {
            SdkLog.e("SpService has died");
            // Clearing the flag under the same lock means a lookup racing with the death sees
            // mDeathListening false and does not cache the dead proxy, so the next getter relinks
            // to a fresh binder.
            synchronized (SpServiceBinderMgr.this) {
                mDeathListening = false;
                mRemote = null;
            }
        }
    }

    /**
     * Every getter below follows this pattern: a non-null cached proxy is returned without
     * locking, otherwise getService runs, which may block on the first call and may return null.
     */
    public ISpAms getAms() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public ISpPerfDataManager getPerfDataManager() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public ISpProcessManager getProcessManager() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public ISpProtectManager getProtectManager() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public ISpSceneEventManager getSceneEventManager() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public ISpSilentRebootManager getSilentRebootManager() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public ISpSpeedUpManager getSpeedUpManager() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public ISpSystemStateManager getSystemStateManager() {
        if (mRemote != null) {
            return mRemote;
        }

        return getService();
    }

    ;

    public static class Instance {
        private final static SpServiceBinderMgr INSTANCE = new SpServiceBinderMgr();

        private Instance() {
        }
    }

    private SpServiceBinderMgr() {
    }
}
