// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.utils;

import android.content.Context;

/** Keeps the device-protected storage context the SDK stores its data in. */
public class AccountDomainHelper {
    public static volatile AccountDomainHelper instance;

    public Context context;
}
