/*
 * Forwards protect-list requests from this SDK to the remote protect service and keeps a local
 * copy of what was accepted. Each method fetches the service proxy from SpServiceBinderMgr and
 * wraps the caller's pid, uid and package in an SpCallerRecord. It then makes the remote call, and
 * only after the service reports success does it mirror the same change into
 * SpObserverReRegisterMgr. A missing proxy returns false. An exception from the remote call leaves
 * the result false and skips the mirror step.
 */
package com.sp.sdk.protect;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpProtectManager;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.log.SdkLog;

import java.util.List;

public class SpProtectManagerImpl extends SpProtectManager {

    @Override
    public boolean doAddProtectList(boolean noReRegister, int pid, int callerUID, String pkgName, List<SpProtectRecord> protectList) {
        // Looked up on every call. A null means no service proxy is available, and nothing is sent
        // or recorded locally.
        ISpProtectManager spProtectManager = SpServiceBinderMgr.getInstance().getProtectManager();
        if (spProtectManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        boolean ret = false;
        try {
            final SpCallerRecord caller = new SpCallerRecord(pid, callerUID, pkgName);
            ret = spProtectManager.addProtectList(caller, protectList);
            // When noReRegister is true, the accepted list is not stored in
            // SpObserverReRegisterMgr. When the service returns false, nothing is stored either
            // way.
            if (!noReRegister && ret) {
                SpObserverReRegisterMgr.getInstance().addProtectList(protectList);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        // If the mirror step throws after a successful remote call, ret is already true, and true
        // is returned.
        return ret;
    }

    @Override
    public boolean doRemoveAllProtect(int pid, int callerUID, String pkgName) {
        ISpProtectManager spProtectManager = SpServiceBinderMgr.getInstance().getProtectManager();
        if (spProtectManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        boolean ret = false;
        try {
            final SpCallerRecord caller = new SpCallerRecord(pid, callerUID, pkgName);
            ret = spProtectManager.removeAllProtect(caller);
            // The local store is cleared as a whole, with no caller argument, and only once the
            // service confirms the removal.
            if (ret) {
                SpObserverReRegisterMgr.getInstance().removeAllProtectList();
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return ret;
    }

    @Override
    public boolean doRemoveProtectList(int pid, int callerUID, String pkgName, List<SpProtectRecord> protectList) {
        ISpProtectManager spProtectManager = SpServiceBinderMgr.getInstance().getProtectManager();
        if (spProtectManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        boolean ret = false;
        try {
            final SpCallerRecord caller = new SpCallerRecord(pid, callerUID, pkgName);
            ret = spProtectManager.removeProtectList(caller, protectList);
            if (ret) {
                SpObserverReRegisterMgr.getInstance().removeProtectList(protectList);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return ret;
    }
}
