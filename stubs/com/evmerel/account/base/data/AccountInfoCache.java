// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.data;

import android.util.LruCache;

/** Account details read from the account app, by key. */
public class AccountInfoCache {
    private static final AccountInfoCache INSTANCE = new AccountInfoCache();

    public final LruCache<String, String> cache = new LruCache<>(32);

    public static AccountInfoCache getInstance() {
        return INSTANCE;
    }
}
