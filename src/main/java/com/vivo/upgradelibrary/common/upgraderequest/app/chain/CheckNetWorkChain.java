/*
 * Checks for a connected active network and ends the request when there is none. check passes only
 * if the context exists, the connectivity service lookup succeeds, and the active network is
 * connected with a type other than -1. Otherwise it reports "no network" to the stat helper for
 * light upgrade requests (bit 16 of the thread-local flags). If bit 67108864 is set and the bridge
 * has no QueryStatHelper yet, it creates one. It then sets stat to 302, calls back the task with
 * result 3 and 6, and returns false.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.QueryStatHelper;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckNetWorkChain implements UpgradeChain {
    @Override
    public final boolean check(AppUpdateInfo appUpdateInfo, RequestTask requestTask) {
        BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
        Context context = bridgeConfig.getContext();
        if (context != null) {
            NetworkInfo activeNetworkInfo;
            try {
                activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                        .getActiveNetworkInfo();
            } catch (Exception e) {
                Logger2.debug("NetWorkHelperUtils", "getConnectionInfo ", e);
                activeNetworkInfo = null;
            }
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED
                    && activeNetworkInfo.getType() != -1) {
                Logger2.debug("NetWorkHelperUtils", "Network true");
                return true;
            }
        }
        Logger2.debug("NetWorkHelperUtils", "Network false");
        if ((BaseRequest.sFlagLocal.get().intValue() & 16) == 16) {
            bridgeConfig.getStatHelper().report("", appUpdateInfo, "no network", "");
        }
        Logger2.debug("CheckNetWorkChain", "net work error , abort request");
        if ((BaseRequest.sFlagLocal.get().intValue() & 67108864) == 67108864) {
            if (bridgeConfig.queryStatHelper == null) {
                bridgeConfig.queryStatHelper = new QueryStatHelper();
            }
            bridgeConfig.getContext();
        }
        appUpdateInfo.stat = 302;
        requestTask.callResultToCaller(3, appUpdateInfo, 6);
        return false;
    }
}
