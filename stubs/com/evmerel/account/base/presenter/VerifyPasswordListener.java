// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.utils.AccountLog;

/** Told whether the signed-in account's password was verified. */
public class VerifyPasswordListener {
    public boolean verified;

    public void onVerifyResult(boolean verified) {
        this.verified = verified;
        AccountLog.info("VerifyPasswordListener", "verify result: " + verified);
    }
}
