/*
 * Sends silent-reboot requests and cancellations to the remote silent reboot manager, wrapping the
 * caller's pid, uid and name in an SpCallerRecord for each call. A missing service or a thrown
 * exception gives false. After the service accepts a change, the same change is mirrored in
 * SpObserverReRegisterMgr so the stored requests match what the service holds.
 */
package com.sp.sdk.silent;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSilentRebootManager;
import com.sp.sdk.log.SdkLog;

public class SpSilentRebootManagerImpl extends SpSilentRebootManager {

    @Override
    public boolean doAddRequest(boolean isRebootNow,int pid, int uid, String caller, SpSilentRebootRequest reason) {
        boolean isAdded = false;
        ISpSilentRebootManager manager = SpServiceBinderMgr.getInstance().getSilentRebootManager();
        if (manager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            isAdded = manager.addRequest(new SpCallerRecord(pid, uid, caller), reason);
            // Requests made with isRebootNow true are sent but not stored for replay; only
            // deferred requests that the service accepted are kept.
            if (!isRebootNow && isAdded) {
                SpObserverReRegisterMgr.getInstance().addRebootRequest(reason);
            }
        } catch (Exception e) {
            SdkLog.e("addRequest failed!", e);
        }
        return isAdded;
    }

    @Override
    public boolean doCancelByOwner(int pid, int uid, String caller) {
        boolean isCancelled = false;
        ISpSilentRebootManager manager = SpServiceBinderMgr.getInstance().getSilentRebootManager();
        if (manager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            isCancelled = manager.cancelByOwner(new SpCallerRecord(pid, uid, caller));
            if (isCancelled) {
                // cancelAll takes no caller, so the local clear is not limited to this pid, uid
                // and name.
                SpObserverReRegisterMgr.getInstance().cancelAll();
            }
        } catch (Exception e) {
            SdkLog.e("cancelByOwner failed!", e);
        }
        return isCancelled;
    }

    @Override
    public boolean doCancelByRequest(int pid, int uid, String caller, SpSilentRebootRequest reason) {
        boolean isCancelled = false;
        ISpSilentRebootManager manager = SpServiceBinderMgr.getInstance().getSilentRebootManager();
        if (manager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            isCancelled = manager.cancelByRequest(new SpCallerRecord(pid, uid, caller), reason);
            if (isCancelled) {
                // The local copy is removed only when the service reports success, which keeps
                // both lists aligned.
                SpObserverReRegisterMgr.getInstance().cancelByRequest(reason);
            }
        } catch (Exception e) {
            SdkLog.e("cancelByRequest failed!", e);
        }
        return isCancelled;
    }
}
