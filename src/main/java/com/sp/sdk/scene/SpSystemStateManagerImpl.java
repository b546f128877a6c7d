/*
 * Passes system-state queries and observer registrations to the remote system state manager from
 * SpServiceBinderMgr, and keeps SpObserverReRegisterMgr in step with what that service accepted.
 * Each method fetches the manager first and returns 0 or false at once when it is unavailable. Any
 * exception from the remote call is logged and gives the same default result. Successful
 * registrations are recorded for replay and successful unregistrations are removed, while
 * reRegisterSystemStateObserver replays a registration without recording it again.
 */
package com.sp.sdk.scene;

import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSystemStateManager;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

public class SpSystemStateManagerImpl extends SpSystemStateManager {

    @Override
    public int doGetSystemState(String action, int extra) {
        // 0 is returned both when the service is missing and when the remote call throws, so
        // callers cannot tell those cases apart from a real state of 0.
        int state = 0;
        ISpSystemStateManager systemStateManager = SpServiceBinderMgr.getInstance().getSystemStateManager();
        if (systemStateManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return 0;
        }
        try {
            state = systemStateManager.getSystemState(action, extra);
        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }
        return state;
    }

    @Override
    public boolean doRegisterObserver(String callerPkgName, ISpSystemStateObserver observer,
                                         List<SystemStateRecord> systemStateWatchList) {
        // Ordinary registrations pass false, so a successful one is added to the replay list.
        return doRegisterObserver(false, callerPkgName, observer, systemStateWatchList);
    }

    @Override
    public boolean doUnregisterObserver(ISpSystemStateObserver observer,
                                           List<SystemStateRecord> systemStateWatchList) {
        boolean isUnregistered = false;
        ISpSystemStateManager systemStateManager = SpServiceBinderMgr.getInstance().getSystemStateManager();
        if (systemStateManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            isUnregistered = systemStateManager.unregisterSystemStateObserver(observer, systemStateWatchList);
            // The local replay list is trimmed only after the service confirms removal, so a
            // failed unregister leaves the observer listed for replay.
            if (isUnregistered) {
                SpObserverReRegisterMgr.getInstance().unregister(observer, systemStateWatchList);
            }
        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }
        return isUnregistered;
    }

    public static boolean reRegisterSystemStateObserver(String callerPkgName, ISpSystemStateObserver observer,
                                          List<SystemStateRecord> systemStateRecordList) {
        return doRegisterObserver(true, callerPkgName, observer, systemStateRecordList);
    }

    public static boolean doRegisterObserver(boolean isReRegister, String callerPkgName,
                                              ISpSystemStateObserver observer,
                                              List<SystemStateRecord> systemStateRecordList) {
        boolean isRegister = false;
        ISpSystemStateManager systemStateManager = SpServiceBinderMgr.getInstance().getSystemStateManager();
        if (systemStateManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            // A null record list makes toString throw here, before any remote call; the catch logs
            // it and the method returns false.
            SdkLog.i("doRegisterSceneEventObserver:" + callerPkgName +
                    ", observer" + (observer != null ? observer.toString() : null) +
                    systemStateRecordList.toString());
            isRegister = systemStateManager.registerSystemStateObserver(callerPkgName, observer,
                    systemStateRecordList);
            // Replays pass true and skip this step, so one registration is stored once however
            // often it is replayed.
            if (!isReRegister && isRegister) {
                // 注册成功才去更新待重新注册的列表
                SpObserverReRegisterMgr.getInstance().register(callerPkgName, observer, systemStateRecordList);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return isRegister;
    }
}
