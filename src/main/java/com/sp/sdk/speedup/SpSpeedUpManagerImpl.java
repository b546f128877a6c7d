/*
 * Gives the SDK's speed-up calls their concrete form by forwarding each one over a binder to a
 * remote service. Each method fetches the service interface, wraps the caller's uid, pid and
 * package in an SpCallerRecord, and makes one remote call. Failures never reach the caller: a
 * missing service or any exception is logged and turned into a fixed fallback value. doSpeedUp
 * alone is asynchronous, and its result comes back later through CallbackWrapper.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSpeedUpManager;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.SpMiscObserverStub;

public class SpSpeedUpManagerImpl extends SpSpeedUpManager {

    @Override
    public long doEvaluate(int uid, int pid, String callerPackage, String scene, Bundle extras) {
        // The service is looked up again on every call and not cached here, so a service that was
        // missing on one call can be found on the next.
        ISpSpeedUpManager spService = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (spService == null) {
            SdkLog.e("Cannot not get Super Process Service");
            // A return of 0 covers both a missing service and a real result of zero, and callers
            // cannot tell them apart.
            return 0;
        }
        try {
            SpCallerRecord caller = new SpCallerRecord(uid, pid, callerPackage);
            return spService.evaluate(caller, scene, extras);
        } catch (Exception e) {
            SdkLog.e("evaluate failed!", e);
        }
        return 0;
    }

    @Override
    public boolean doRemoveTask(int callerUid, int callerPid, String callerPackage,
                                 int userId, String pkgName, int recentNumber) {
        ISpSpeedUpManager spService = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (spService == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            SpCallerRecord caller = new SpCallerRecord(callerUid, callerPid, callerPackage);
            return spService.removeTask(caller, userId, pkgName, recentNumber);
        } catch (Exception e) {
            SdkLog.e("removeTask failed!", e);
        }
        return false;
    }

    @Override
    public int[] doRemoveTaskForApp(int callerUid, int callerPid, String callerPackage,
                                       int userId, String pkgName) {
        // The failure paths return an empty array rather than null, so callers can iterate the
        // result without a null check.
        ISpSpeedUpManager spService = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (spService == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return new int[0];
        }
        try {
            SpCallerRecord caller = new SpCallerRecord(callerUid, callerPid, callerPackage);
            return spService.removeTaskForApp(caller, userId, pkgName);
        } catch (Exception e) {
            SdkLog.e("removeTaskForApp failed!", e);
        }
        return new int[0];
    }

    /**
     * Returns true as soon as the request has been handed to the service, not when the speed-up
     * has finished; the outcome only arrives through the callback.
     */
    @Override
    public boolean doSpeedUp(int callerUid, int callerPid, String callerPackage,
                                boolean needRemoveTaskFlag,
                                boolean includeLockedTasks, boolean includeVisibleApps,
                                boolean includePerceptibleApps, boolean showResult,
                                int[] excludedUserId, String[] excludedPkgNames,
                                String scene, Bundle extras, Callback callback) {
        ISpSpeedUpManager spService = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (spService == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            // With no callback, the record carries a null observer and the service has nothing to
            // report back to.
            CallbackWrapper obs = null;
            if (callback != null) {
                obs = new CallbackWrapper(callback);
            }
            // The scene argument is stored in the record's reason field.
            SpeedUpRequestRecord requestRecord = new SpeedUpRequestRecord(callerUid, callerPid,
                    callerPackage, needRemoveTaskFlag,
                    includeLockedTasks, includeVisibleApps,
                    includePerceptibleApps, showResult,
                    excludedUserId, excludedPkgNames,
                    scene, extras, obs);
            spService.speedUp(requestRecord);
            return true;
        } catch (Exception e) {
            SdkLog.e("speedUp failed!", e);
        }
        return false;
    }

    /**
     * Turns the generic observer callback from the service into the SDK's Callback, so the service
     * needs only one observer interface for any kind of event.
     */
    public class CallbackWrapper extends SpMiscObserverStub {
        Callback base;

        private CallbackWrapper(Callback base) {
            this.base = base;
        }

        @Override
        public void onMiscCallBack(String event, Bundle extras) {
            // Events with any other name are ignored. Missing keys are not an error: getLong gives
            // 0 and getIntArray gives null.
            if ("speed_up".equals(event)) {
                base.onSpeedUpFinished(extras.getLong("reclaimed"),
                        extras.getIntArray("remove_task_list"));
            }
        }
    }
}
