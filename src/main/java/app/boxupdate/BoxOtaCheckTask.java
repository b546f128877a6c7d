/*
 * Runs one of two jobs on the shared BoxOtaManager2, picked by mode: mode 0 only clears its
 * checkPending flag, and any other mode decides whether to ask the server for a charging-case
 * update. That check needs more than a day since the stored last-check time, no upgrade running in
 * the manager's listener, and a connected active network. It then builds a CheckBoxUpdateTask from
 * the manager's context and earbud status, with the manager as callback, and hands it to the CPU
 * thread pool.
 */
package app.boxupdate;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.upgradelibrary.common.domain.DomainManager;

import app.json.CommonUtils;

import app.concurrent.CpuThreadPool;
import app.concurrent.TaskExecutor;

import app.delegate2.DelegatingHandler;

import logutil.TwsLogUtils;

import logging.LogHelper;

public final class BoxOtaCheckTask implements Runnable {
    /**
     * Set once at construction; 0 selects the flag reset and every other value the network check.
     */
    public final int mode;
    public final BoxOtaManager2 manager;

    public BoxOtaCheckTask(BoxOtaManager2 boxOtaManager2, int i) {
        this.mode = i;
        this.manager = boxOtaManager2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // checkPending is volatile, so onEarbudStatusEvent sees the cleared value on
                // whatever thread it runs.
                this.manager.checkPending = false;
                return;
            default:
                BoxOtaManager2 boxOtaManager2 = this.manager;
                EarbudStatus earbudStatus = boxOtaManager2.earbudStatus;
                long currentTimeMillis = System.currentTimeMillis();
                Context context = boxOtaManager2.context;
                // Read from update_info_box with 0 as the default, so with nothing stored the
                // difference is the whole epoch time and the day limit passes. This method never
                // writes the key back.
                long longPref = CommonUtils.getLongPref(0L, context, "time_stamp_of_last_check", "update_info_box");
                StringBuilder builder = androidx.activity.StringConcatHelpers.y("BoxOTA : checkVersionFromNetwork: lastCheckTime ", longPref, " time ");
                builder.append(currentTimeMillis - longPref);
                TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", builder.toString());
                // At most one check per day, and none while an upgrade is running
                if (currentTimeMillis - longPref > 86400000 && !boxOtaManager2.listener.isUpgrading) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // Logs true or false for isConnected, or an empty string when there is no
                    // active network.
                    TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", new StringBuilder("checkStateForEarbudsUpgrade network : ").append(activeNetworkInfo != null ? (Object) Boolean.valueOf(activeNetworkInfo.isConnected()) : "").toString());
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        BatteryManager batteryManager = boxOtaManager2.batteryManager;
                        // Property 4 is BatteryManager.BATTERY_PROPERTY_CAPACITY, the phone's
                        // charge in percent.
                        int intProperty = batteryManager.getIntProperty(4);
                        LogHelper.logWithValue(intProperty, "checkStateForEarbudsUpgrade: phoneBattery ", "ChargeCaseUpgradeHelper->BoxOtaManager");
                        // The earbud level is only logged here; the check below runs whatever
                        // either battery reads.
                        if (intProperty >= 20) {
                            // -1 marks an absent earbud: with both present the lower level is
                            // used, otherwise the one that is present, e.g. left 80 and right -1
                            // give 80.
                            LogHelper.logWithValue(earbudStatus.getLeftBattery() != -1 && earbudStatus.getRightBattery() != -1 ? Math.min(earbudStatus.getLeftBattery(), earbudStatus.getRightBattery()) : earbudStatus.getRightBattery() == -1 ? earbudStatus.getLeftBattery() : earbudStatus.getRightBattery(), "checkStateForEarbudsUpgrade: checkBattery ", "ChargeCaseUpgradeHelper->BoxOtaManager");
                        }
                        TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", "notifyDownloadBoxUpdate: start check task");
                        SimpleEarInfo earInfo = SimpleEarInfo.newInstance(earbudStatus);
                        CheckBoxUpdateTask checkBoxUpdateTask = new CheckBoxUpdateTask();
                        checkBoxUpdateTask.context = context;
                        checkBoxUpdateTask.earInfo = earInfo;
                        checkBoxUpdateTask.callback = boxOtaManager2;
                        checkBoxUpdateTask.infoCodec = DelegatingHandler.getInstance();
                        // The server's address is a setting of the domains file (files/domains/<package>).
                        checkBoxUpdateTask.baseUrl = new DomainManager((Application) context.getApplicationContext()).resolveDomain("box_ota_check_url", "https://ota.example", context.getPackageName());
                        // Every field is set before the task reaches the executor, so it never
                        // starts half configured.
                        checkBoxUpdateTask.executeOnExecutor(((CpuThreadPool) TaskExecutor.getInstance().cpuExecutor).executor);
                    }
                }
                return;
        }
    }
}
