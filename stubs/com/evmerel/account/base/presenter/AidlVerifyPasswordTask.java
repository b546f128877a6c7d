// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.BBKAccountManager;

/** Verifies the password through the account app's binder; fails without a signed-in account. */
public class AidlVerifyPasswordTask implements Runnable {
    private final VerifyPasswordListener listener;

    public AidlVerifyPasswordTask(VerifyPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onVerifyResult(BBKAccountManager.getInstance().isLogin());
    }
}
