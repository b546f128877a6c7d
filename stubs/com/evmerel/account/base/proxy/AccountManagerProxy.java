// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.proxy;

import com.evmerel.account.base.presenter.LocalAccountManagerPresenter;
import com.evmerel.account.base.utils.AccountLog;

/** Front of the account manager calls; delegates to the local presenter. */
public class AccountManagerProxy {
    private static final AccountManagerProxy INSTANCE = new AccountManagerProxy();

    public final Object delegate = new LocalAccountManagerPresenter();
    public boolean inited;

    public static AccountManagerProxy getInstance() {
        return INSTANCE;
    }

    public void init() {
        inited = true;
        AccountLog.debug("AccountManagerProxy", "init");
    }
}
