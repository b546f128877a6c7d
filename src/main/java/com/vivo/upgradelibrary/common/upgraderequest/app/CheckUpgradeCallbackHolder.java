/*
 * Wraps an OnCheckUpgradeListener in an immutable holder so it can travel as one value.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;

public final class CheckUpgradeCallbackHolder {
    public final OnCheckUpgradeListener listener;

    public CheckUpgradeCallbackHolder(OnCheckUpgradeListener listener){
        this.listener = listener;
    }
}
