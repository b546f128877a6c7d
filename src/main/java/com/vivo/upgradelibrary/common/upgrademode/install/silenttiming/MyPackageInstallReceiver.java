/*
 * Broadcast receiver that acts on the app's own package being replaced. It first asks
 * PackageManager whether its own component is explicitly enabled. Only then, and only for
 * MY_PACKAGE_REPLACED, it sends the host version and update info through the configured reporter
 * and disables itself through ExtendUtils. Other actions on an enabled receiver are dropped
 * without a log. A null context, a state other than enabled, or a failed lookup ends at the
 * disabled log.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.report.UpgradeReporter;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public class MyPackageInstallReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Logger2.log("MyPackageInstallReceiver", "action is " + intent.getAction() + " receiver is " + toString()
                + ", pid is " + android.os.Process.myPid() + ", thread is " + Thread.currentThread().getId());
        boolean isOverseas = ExtendUtils.isOverseas;
        if (context != null) {
            ComponentName componentName = new ComponentName(context, MyPackageInstallReceiver.class);
            PackageManager packageManager = context.getPackageManager();
            boolean enabled;
            try {
                // Only the explicit ENABLED state counts. The default manifest state, or any
                // exception from the lookup, is treated as disabled, so the component must have
                // been set enabled through PackageManager for the receiver to act.
                enabled = PackageManager.COMPONENT_ENABLED_STATE_ENABLED == packageManager.getComponentEnabledSetting(componentName);
            } catch (Exception e) {
                enabled = false;
            }
            if (enabled) {
                if ("android.intent.action.MY_PACKAGE_REPLACED".equals(intent.getAction())) {
                    Logger2.log("MyPackageInstallReceiver", "install receiver arrived!!!");
                    UpgradeReporter reporter = ModuleBridgeHolder.config.getReporter();
                    HostVersionProvider hostVersionProvider = AppInfoHolder.instance;
                    reporter.reportUpdateInfo(hostVersionProvider.getVersion(), hostVersionProvider.getUpdateInfo());
                    // Reporting happens before this call, and whether a later broadcast reports
                    // again depends on the component state read above.
                    ExtendUtils.disableInstallReceiver(context);
                }
                // Returning here skips the disabled log for every enabled receiver, including one
                // receiving an action other than MY_PACKAGE_REPLACED.
                return;
            }
        }
        Logger2.log("MyPackageInstallReceiver", "receiver had disable , cancel this message");
    }
}
