/*
 * Handles taps on the helper's tip-card buttons, with the action number choosing what happens.
 * Each tip has a main action and a close action: upgrade (0 or 10, and 1), quick action (2 and 3),
 * control center (4 and 5), quick start (6 and 7) and privacy terms (8 and 9). Main actions start
 * an activity or change a setting, while close actions call dismissTip. Most paths also store a
 * preference or device flag and call requestEarbudInfo, whose second argument is the same for both
 * buttons of one tip. Main actions other than 8 also reschedule checkConnectStateRunnable.
 */
package app.pridavia;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import app.compat.MMKVUtil;
import app.compat.TwsCompatUtils;
import appcontext.AppContextHolder;
import app.dialog.DialogAction;
import app.menu.SwitchRunnable;
import app.util3.DialogUtils;

import com.vivo.tws.fast_learning.detection.WearDetectionActivity;
import com.vivo.tws.feature.TwsQuickStartActivity;
import com.vivo.tws.settings.home.bean.HomeDeviceBean;

import logutil.TwsLogUtils;

import tws.upgrade.TwsFrontUpgradeManager;

/**
 * Click listeners for {@link PridaViaHelper}.
 */
public final class PridaViaClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick; every value above 9 runs the install path.
     */
    public final int action;
    public final PridaViaHelper helper;

    public PridaViaClickListener(final PridaViaHelper helper, final int action) {
        this.action = action;
        this.helper = helper;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            // 点击安装关闭Upgrade
            case 0 -> {
                // The download is started for this app's own package name.
                TwsFrontUpgradeManager.getInstance(helper.context).startDownload(AppContextHolder.appContext.getApplicationContext().getPackageName());
                helper.launchUpgradeActivity();
                helper.isUpgradeTipShown = false;
                Handler helper2 = helper.handler;
                SwitchRunnable task = helper.checkConnectStateRunnable;
                // Removing the runnable before posting it leaves at most one pending check, 400 ms
                // out, however often the button is tapped.
                helper2.removeCallbacks(task);
                helper.handler.postDelayed(task, 400L);
                helper.requestEarbudInfo(2, 1);
            }
            // 点击关闭Upgrade
            case 1 -> {
                helper.isUpgradeTipShown = false;
                // Unlike the main button, closing calls dismissTip and does not post
                // checkConnectStateRunnable.
                helper.dismissTip();
                helper.requestEarbudInfo(1, 1);
            }
            // 点击开启快捷操作
            case 2 -> {
                SwitchRunnable task = helper.checkConnectStateRunnable;
                TwsLogUtils.logInfo("PridaViaHelper", "goToQuickActionActivity");
                HomeDeviceBean homeDeviceBean = helper.deviceBean;
                // With no context no activity can start, so this branch only does the steps shared
                // with the normal path below (reschedule, clear the tip flag, report) and returns.
                if (helper.context == null) {
                    helper.handler.removeCallbacks(task);
                    helper.handler.postDelayed(task, 400L);
                    // PridaViaPrefListener reacts to this per-device key being written, provided
                    // isQuickActionTipEnabled then returns false.
                    AppContextHolder.putBoolean(AppContextHolder.context.getApplicationContext(), "key_quick_action_tip" + helper.device.getAddress().hashCode(), false);
                    helper.requestEarbudInfo(6, 4);
                    return;
                }
                if (homeDeviceBean != null && homeDeviceBean.getEarbudStatus() != null && homeDeviceBean.getEarbudStatus().getAttr() != null) {
                    int model = homeDeviceBean.getEarbudStatus().getAttr().getModel();
                    boolean resourcesMissing = false;
                    // Resources count as missing only for model 51 and up, and only when both the
                    // per-model json flag and the MiscUtils.s check are false. For example, model
                    // 60 with both false shows the no-network dialog, while model 40 always tries
                    // to open WearDetectionActivity.
                    if (model >= 51) {
                        boolean jsonLoaded = MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + model, "res_urls_mmapid", false);
                        boolean available = com.bumptech.glide.MiscUtils.s(AppContextHolder.appContext.getApplicationContext());
                        resourcesMissing = !jsonLoaded && !available;
                    }
                    if (!resourcesMissing) {
                        Intent intent = new Intent(helper.context, WearDetectionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("device", helper.device);
                        intent.putExtras(bundle);
                        try {
                            // A failed launch is only logged; the reschedule and flag update below
                            // still run.
                            TwsCompatUtils.startActivityForAdapter(helper.context, intent);
                        } catch (final Exception e) {
                            TwsLogUtils.logError("PridaViaHelper", "launch WearDetectionActivity failed " + e);
                        }
                    } else {
                        DialogUtils.showNoNetworkDialog(helper.context, new DialogAction(27), new DialogAction(28), null, null);
                    }
                } else {
                    TwsLogUtils.logDebug("PridaViaHelper", "goToQuickActionActivity: homeDeviceBean or status is null");
                }
                helper.handler.removeCallbacks(task);
                helper.handler.postDelayed(task, 400L);
                AppContextHolder.putBoolean(AppContextHolder.context.getApplicationContext(), "key_quick_action_tip" + helper.device.getAddress().hashCode(), false);
                helper.requestEarbudInfo(6, 4);
            }
            // 点击关闭快捷操作引导
            case 3 -> {
                helper.dismissTip();
                // Closing clears the same per-device key as accepting, so PridaViaPrefListener
                // treats either button the same way.
                AppContextHolder.putBoolean(AppContextHolder.context.getApplicationContext(), "key_quick_action_tip" + helper.device.getAddress().hashCode(), false);
                helper.requestEarbudInfo(1, 4);
            }
            // 点击开启flow
            case 4 -> {
                SwitchRunnable task = helper.checkConnectStateRunnable;
                try {
                    // Writing a secure setting can throw, for example a SecurityException when the
                    // needed permission is absent; the toast and the follow-up steps still run.
                    Settings.Secure.putInt(AppContextHolder.appContext.getApplicationContext().getContentResolver(), "control_center_display_link_center", 1);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("PridaViaHelper", "openConnCenter", e);
                }
                // The toast is shown whether or not the setting was written.
                Toast.makeText(helper.context, 2131821381, Toast.LENGTH_SHORT).show();
                helper.handler.removeCallbacks(task);
                helper.handler.postDelayed(task, 400L);
                // Setting this flag to true lets PridaViaPrefListener refresh a control-center tip
                // that is showing.
                AppContextHolder.putBoolean(AppContextHolder.appContext.getApplicationContext(), "control_center_preference", true);
                helper.requestEarbudInfo(5, 3);
            }
            // 取消flow
            case 5 -> {
                helper.dismissTip();
                // Closing sets the same true flag as accepting, so PridaViaPrefListener sees the
                // change from either button.
                AppContextHolder.putBoolean(AppContextHolder.appContext.getApplicationContext(), "control_center_preference", true);
                helper.requestEarbudInfo(1, 3);
            }
            // 点击开启快速上手
            case 6 -> {
                SwitchRunnable task = helper.checkConnectStateRunnable;
                Intent intent = new Intent(helper.context, TwsQuickStartActivity.class);
                intent.setPackage(helper.context.getPackageName());
                Bundle bundle = new Bundle();
                bundle.putParcelable("bt_device", helper.device);
                // deviceBean must be non-null here, since isDongleDevice is called on it without a
                // check.
                bundle.putBoolean("is_dongle", helper.deviceBean.isDongleDevice());
                intent.putExtras(bundle);
                try {
                    TwsCompatUtils.startActivityForAdapter(helper.context, intent);
                } catch (final Exception e) {
                    TwsLogUtils.logError("PridaViaHelper", "launch TwsAppUpgradeActivity failed");
                }
                helper.handler.removeCallbacks(task);
                helper.handler.postDelayed(task, 400L);
                BluetoothDevice bluetoothDevice = helper.device;
                // Marks quick start as handled for this address; a null device or a failed save is
                // only logged.
                if (bluetoothDevice == null || !app.AppContextHolder.setDeviceFlag(bluetoothDevice.getAddress(), "key_quickly_start_tip", true)) {
                    TwsLogUtils.logWarning("PridaViaHelper", "btn save data failed!");
                }
                helper.requestEarbudInfo(7, 5);
            }
            // 取消快速上手
            case 7 -> {
                helper.dismissTip();
                BluetoothDevice device = helper.device;
                if (device == null || !app.AppContextHolder.setDeviceFlag(device.getAddress(), "key_quickly_start_tip", true)) {
                    TwsLogUtils.logWarning("PridaViaHelper", "close save data failed!");
                }
                helper.requestEarbudInfo(1, 5);
            }
            // 隐私协议弹框按钮点击
            case 8 -> {
                try {
                    // Returning inside the try skips dismissTip and the flag, so the tip stays up
                    // when there is no context.
                    if (helper.context == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClassName(helper.context, "com.vivo.tws.privacy.view.PrivacyContentActivity");
                    intent.setPackage(helper.context.getPackageName());
                    helper.context.startActivity(intent);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("PridaViaHelper", "checkShowPrivacyContentUpdateTip startActivity error", e);
                }
                helper.dismissTip();
                // Unlike the other tips, the privacy buttons neither reschedule the connection
                // check nor call requestEarbudInfo.
                AppContextHolder.putBoolean(AppContextHolder.appContext.getApplicationContext(), "privacy_terms_preference", true);
            }
            // 隐私协议弹框关闭按钮点击
            case 9 -> {
                helper.dismissTip();
                AppContextHolder.putBoolean(AppContextHolder.appContext.getApplicationContext(), "privacy_terms_preference", true);
            }
            // 点击安装更新
            default -> {
                // This path is reached by action 10, which PridaViaRunnable posts only when
                // installReady is true.
                TwsFrontUpgradeManager.getInstance(helper.context).installSilent(AppContextHolder.appContext.getApplicationContext().getPackageName());
                // Same follow-up as action 0, after asking for a silent install instead of a
                // download.
                helper.launchUpgradeActivity();
                helper.isUpgradeTipShown = false;
                Handler helper2 = helper.handler;
                SwitchRunnable task = helper.checkConnectStateRunnable;
                helper2.removeCallbacks(task);
                helper.handler.postDelayed(task, 400L);
                helper.requestEarbudInfo(2, 1);
            }
        }
    }

}
