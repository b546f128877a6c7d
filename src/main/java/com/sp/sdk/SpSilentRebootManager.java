/*
 * Gives the client side its silent reboot requests. Each request method first asks the
 * SpSilentRebootHelper singleton whether the service supports this SDK and returns false if it
 * does not. Otherwise it collects the calling process's own uid and pid plus SuperSdk's module
 * package name and forwards them, with the request, to an abstract do method that a subclass
 * implements. The two status queries delegate straight to the helper.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.sp.sdk.silent.SpSilentRebootHelper;
import com.sp.sdk.silent.SpSilentRebootRequest;

public abstract class SpSilentRebootManager {

    // 添加静默重启请求
    public boolean addRequest(boolean needScreenOff,
            boolean needUnlock, boolean needRingModeSilent,
            String owner, Bundle requestExtra) {
        // Short-circuit evaluation means a null or empty owner returns false without querying
        // support, and no request object is built.
        if (TextUtils.isEmpty(owner) ||
                !SpSilentRebootHelper.getInstance().isSpsSupportSdk()) {
            return false;
        }

        SpSilentRebootRequest request = new SpSilentRebootRequest(needScreenOff,
                needUnlock, needRingModeSilent, owner, requestExtra);
        // The first argument, false, marks this as a non-system call. The caller identity comes
        // from the current process, not from the arguments.
        return doAddRequest(false, Process.myUid(), Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), request);
    }

    // 按请求撤销静默重启
    public boolean cancelByRequest(SpSilentRebootRequest request) {
        if (!SpSilentRebootHelper.getInstance().isSpsSupportSdk()) {
            return false;
        }

        // The request is forwarded as given, with no null check at this level.
        return doCancelByRequest(Process.myUid(), Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), request);
    }

    // 撤销调用方的静默重启请求
    public boolean cancelByOwner() {
        if (!SpSilentRebootHelper.getInstance().isSpsSupportSdk()) {
            return false;
        }

        return doCancelByOwner(Process.myUid(), Process.myPid(),
                SuperSdk.getInstance().getModulePackageName());
    }

    /**
     * Implementations receive the caller identity already filled in. addRequest always passes
     * false for isSystem.
     */
    public abstract boolean doAddRequest(boolean isSystem, int callerUid,
                                         int callerPid, String callerPkg,
                                         SpSilentRebootRequest request);

    public abstract boolean doCancelByRequest(int callerUid, int callerPid,
                                              String callerPkg, SpSilentRebootRequest request);

    public abstract boolean doCancelByOwner(int callerUid, int callerPid,
                                            String callerPkg);

    // Sps是否支持该SDK
    public boolean isSpsSupportSdk() {
        return SpSilentRebootHelper.getInstance().isSpsSupportSdk();
    }

    // 静默重启功能Rms策略开关状态
    public boolean isSystemSilentRebootEnableByRms() {
        return SpSilentRebootHelper.getInstance().isSystemSilentRebootEnableByRms();
    }
}
