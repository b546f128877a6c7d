/*
 * Combines the individual manager interfaces into the one binder interface of the service and adds
 * only an API version query.
 */
package com.sp.sdk;

import android.os.IInterface;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.perfdata.ISpPerfDataManager;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.silent.ISpSilentRebootManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

public interface ISpServiceManager extends IInterface, ISpProcessManager, ISpAms,
        ISpSceneEventManager, ISpSystemStateManager, ISpProtectManager, ISpSpeedUpManager,
        ISpPerfDataManager, ISpSilentRebootManager {
    /**
     * Uses the first code of the server range, 1, so it stays clear of the manager ranges that
     * start at 1001 and above.
     */
    public static final int TRANSACTION_getApiVersion =
            IISpServiceManager.TRANSACTION_FIRST_SERVER;

    int getApiVersion();
}
