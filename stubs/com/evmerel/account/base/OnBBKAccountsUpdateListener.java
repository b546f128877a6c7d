// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base;

import android.accounts.Account;

/** Told when the device's accounts change. */
public interface OnBBKAccountsUpdateListener {

    void onAccountsUpdated(Account[] accounts);
}
