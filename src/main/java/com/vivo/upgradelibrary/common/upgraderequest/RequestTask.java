package com.vivo.upgradelibrary.common.upgraderequest;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * One upgrade query as the chain links see it.
 */
public interface RequestTask {
    /**
     * Ends the query with a result code for the caller (0 update found, 1 query failed, 2 no
     * update, 3 no network or server error, ...) and the reason of the link that ended it.
     */
    void callResultToCaller(int code, AppUpdateInfo appUpdateInfo, int reason);

    void cancel();

    /** The server's answer, which the links after the query work on in place of the asked info. */
    void setAppUpdateInfo(AppUpdateInfo appUpdateInfo);

    String getTaskId();

    boolean isRunning();
}
