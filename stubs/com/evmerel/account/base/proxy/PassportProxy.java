// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.proxy;

import com.evmerel.account.base.presenter.LocalPassportPresenter;
import com.evmerel.account.base.utils.AccountLog;

/** Front of the passport calls; delegates to the local presenter. */
public class PassportProxy {
    private static final PassportProxy INSTANCE = new PassportProxy();

    public final Object delegate = new LocalPassportPresenter();
    public boolean inited;

    public static PassportProxy getInstance() {
        return INSTANCE;
    }

    public void init() {
        inited = true;
        AccountLog.debug("PassportProxy", "init");
    }
}
