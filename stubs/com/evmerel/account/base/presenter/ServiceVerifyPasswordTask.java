// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.BBKAccountManager;

/** Verifies the password through the account service; fails without a signed-in account. */
public class ServiceVerifyPasswordTask implements Runnable {
    private final VerifyPasswordListener listener;

    public ServiceVerifyPasswordTask(VerifyPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onVerifyResult(BBKAccountManager.getInstance().isLogin());
    }
}
