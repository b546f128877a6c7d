// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base;

import android.accounts.Account;

import java.util.concurrent.CopyOnWriteArrayList;

/** The device account as the SDK sees it: no account is signed in here. */
public class BBKAccountManager {
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();

    private final CopyOnWriteArrayList<OnBBKAccountsUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private Account[] accounts = new Account[0];

    public static BBKAccountManager getInstance() {
        return INSTANCE;
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isLogin() {
        return accounts.length > 0;
    }
}
