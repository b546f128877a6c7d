// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.manager;

import android.content.Context;

import com.evmerel.account.base.utils.AccountUtils;

/** Whether the account app on the device is new enough for the SDK. */
public class AccountVersionHelper {

    public static boolean isSupport(Context context) {
        return context != null && AccountUtils.getAccountVersion() > 0;
    }
}
