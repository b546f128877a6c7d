/*
 * Settings screen for earbud update and feature options. loadData registers deviceListener with
 * the upgrade manager and reads the last checked version code. It then binds every list item,
 * builds the traffic-download choice dialog and sets the version badge. Finally it sends an async
 * earbud status request for each bonded Bluetooth device that has an address. onDestroy removes
 * the same listener and dismisses the dialog. setupViews and openUpgradePage depend on fields
 * assigned in loadData, so loadData has to run first. A preference flag equal to 1 shows the
 * version badge, and openUpgradePage sets it to 2.
 */
package com.vivo.weldezo.settings;

import callback.BaseThirdAppActivity;

import app.dalvaria.ui.ToggleCheckedListener;

import tws.upgrade.TwsFrontUpgradeManager;

import settings.ui.SettingClickListener;
import settings.ui.ShowUpdateDialogListener;
import settings.ui.FinishActivityListener;
import settings.ui.UpdateChannelDialogListener;
import settings.ui.UpgradeCheckCallback;

import common.CommonUtils;

import app.features.boot.BootStateBase;

import options.VersionItem;

import app.analytics.DeviceHelper;

import app.core2.DispatchHolder;

import logutil.TwsLogUtils;

import vipc.helper.VipcHelper2;

import toggle.CheckedChangeAdapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.preference.LogJoiner;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.weldezo.R;
import com.vivo.weldezo.widget.VersionUpdateListContent;

import java.util.ArrayList;
import java.util.Set;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import app.compat.ViewUtils;
import app.compat.ResUtils;
import app.compat.MMKVUtil;

public class SettingActivity extends BaseThirdAppActivity {
    public static final int DEFAULT_VALUE = 0;
    public VListContent wlanDownloadItem;
    public VListContent notifyItem;
    public View footerView;
    public VersionUpdateListContent versionUpdateItem;
    public VListContent deviceItem;
    /**
     * Set in loadData and used as the Intent context in openUpgradePage.
     */
    public SettingActivity self;
    public VListContent featureItem;
    /**
     * Last checked version code from prefs, -1 when none is stored; setupVersionItem uses it to
     * choose the badge state.
     */
    public int appUpgradeCode;

    public BluetoothDevice bluetoothDevice;
    public VListContent trafficDownloadItem;
    /**
     * Built once by showTrafficDialog and dismissed in onDestroy if it is still showing.
     */
    public VDialog trafficDialog;

    @Override
    public final BootStateBase createDialogController() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tws_command_settings_layout;
    }
    /**
     * Kept in one field so the instance added in loadData is the same one onDestroy removes; a
     * fresh instance at removal would leave this one registered.
     */
    public final UpgradeCheckCallback deviceListener = new UpgradeCheckCallback(this);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog before the activity goes away avoids a leaked window.
        if (trafficDialog != null && trafficDialog.isShowing()) {
            trafficDialog.dismiss();
        }
        TwsFrontUpgradeManager.getInstance(this).removeListener(deviceListener);
    }

    @Override
    public final void setupViews() {
        // Both items are assigned in loadData, so this throws a NullPointerException if it runs
        // first. SettingClickListener takes an int that chooses the action: 4 here, with 3, 2, 0
        // and 1 for the feature, notify and disconnect items and the footer.
        trafficDownloadItem.setOnClickListener(new ShowUpdateDialogListener(this));
        versionUpdateItem.setOnClickListener(new SettingClickListener(this, 4));
    }

    @Override
    public final void loadData() {
        TwsFrontUpgradeManager.getInstance(this).addListener(deviceListener);
        DeviceHelper.reportTraceEvent("A102|3|1|7", null);

        // Read before setupVersionItem is called further down, because that method depends on it.
        appUpgradeCode = CommonUtils.getTwsConfigPrefs(this).getInt("last_check_version_code", -1);
        LogJoiner.n(new StringBuilder("bindView, appUpgradeCode = "), appUpgradeCode, "SettingActivity");
        self = this;
        VToolbar toolbar = (VToolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.device_tool_bar_title));
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.K(16f);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new FinishActivityListener(this));
        // Opening settings clears this new-version tip flag.
        CommonUtils.putBooleanPref("main_new_version_tip", false, this);
        wlanDownloadItem = (VListContent) findViewById(R.id.download_on_wlan_item);
        wlanDownloadItem.setDividerState(false, false);
        // Auto download on WLAN defaults to on when no value is stored.
        boolean wlanDownload = CommonUtils.getTwsConfigPrefs(this).getBoolean("tws_devices_update_data_wlan_auto_download", true);
        wlanDownloadItem.setTitle(getString(R.string.request_download_when_wlan));
        View switchView = wlanDownloadItem.getSwitchView();
        // The item's switch can be one of three widget types. The stored value and the listener
        // are applied to whichever type it is, and any other type is left unbound.
        if (switchView instanceof VMoveBoolButton) {
            ((VMoveBoolButton) switchView).setChecked(wlanDownload);
        } else if (switchView instanceof VLoadingMoveBoolButton) {
            ((VLoadingMoveBoolButton) switchView).setChecked(wlanDownload);
        } else if (switchView instanceof Switch) {
            ((Switch) switchView).setChecked(wlanDownload);
        }
        // One listener serves all three types; a plain Switch needs CheckedChangeAdapter to reach
        // it through the standard checked-change callback.
        ToggleCheckedListener listener = new ToggleCheckedListener(this, 1);
        if (switchView instanceof VMoveBoolButton) {
            ((VMoveBoolButton) switchView).setOnBBKCheckedChangeListener(listener);
        } else if (switchView instanceof VLoadingMoveBoolButton) {
            ((VLoadingMoveBoolButton) switchView).setOnBBKCheckedChangeListener(listener);
        } else if (switchView instanceof Switch) {
            ((Switch) switchView).setOnCheckedChangeListener(new CheckedChangeAdapter(0, listener));
        }
        trafficDownloadItem = (VListContent) findViewById(R.id.download_on_traffic_item);
        trafficDownloadItem.setDividerState(false, false);
        // Builds the dialog and sets the item's summary without showing the dialog. It needs
        // trafficDownloadItem, which is assigned just above.
        showTrafficDialog();
        featureItem = (VListContent) findViewById(R.id.music_feature_item);
        featureItem.setTitle(getString(R.string.settings_music_feature));
        featureItem.setDividerState(false, false);
        featureItem.setOnClickListener(new SettingClickListener(this, 3));
        notifyItem = (VListContent) findViewById(R.id.notify_item);
        notifyItem.setDividerState(false, false);
        notifyItem.setOnClickListener(new SettingClickListener(this, 2));
        deviceItem = (VListContent) findViewById(R.id.disconnect_the_earphone);
        deviceItem.setTitle(getString(R.string.disconnect_the_earpods));
        deviceItem.setDividerState(false, false);
        deviceItem.setVisibility(View.VISIBLE);
        deviceItem.setOnClickListener(new SettingClickListener(this, 0));
        // Runs after appUpgradeCode is read, and assigns versionUpdateItem, which setupViews and
        // the tablet block below use.
        setupVersionItem();
        // getDefaultAdapter returns null on devices without Bluetooth, and then no earbud request
        // is sent.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                if (bondedDevices.size() > 0) {
                    TwsLogUtils.d("SettingActivity", "find Device:" + bluetoothDevice.getName());
                    TwsLogUtils.d("SettingActivity", "getEarbudInfo: device address == " + bluetoothDevice.getAddress());
                    // Each bonded device with a non-empty address gets its own async request. The
                    // reply goes to a DispatchHolder built with this activity, code 12 and that
                    // device.
                    if (!TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                        TwsLogUtils.d("SettingActivity", "getEarbudInfo:");
                        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", bluetoothDevice.getAddress(), ""), new DispatchHolder(this, 12, bluetoothDevice));
                    }

                }

            }

        }
        footerView = (View) findViewById(R.id.setting_footer);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footerView.getLayoutParams();
        footerView.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(new SettingClickListener(this, 1));
        // On tablets, items get horizontal margins and dividers, and the top and last lines are
        // hidden. The WLAN, music feature and footer containers become rounded cards on the
        // theme's card colour. Phones keep the layout as inflated.
        if (ViewUtils.isTabletMode()) {
            int dpToPx = com.bumptech.glide.CommonUtilsAliases.r(14.0F);
            wlanDownloadItem.i();
            wlanDownloadItem.setDividerState(true, true);
            wlanDownloadItem.setMarginStartAndEnd(dpToPx);
            featureItem.i();
            featureItem.setDividerState(true, true);
            featureItem.setMarginStartAndEnd(dpToPx);
            deviceItem.i();
            deviceItem.setDividerState(true, true);
            deviceItem.setMarginStartAndEnd(dpToPx);
            dpToPx = com.bumptech.glide.CommonUtilsAliases.r(14.0F);
            trafficDownloadItem.setMarginStartAndEnd(dpToPx);
            // This cast requires the version item's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp_01 = (LinearLayout.LayoutParams)versionUpdateItem.getLayoutParams();
            lp_01.setMarginStart(dpToPx);
            lp_01.setMarginEnd(dpToPx);
            notifyItem.setMarginStartAndEnd(dpToPx);
            View top_line = findViewById(R.id.top_line);
            top_line.setVisibility(View.GONE);
            View last_line = findViewById(R.id.last_line);
            last_line.setVisibility(View.GONE);
            dpToPx = com.bumptech.glide.CommonUtilsAliases.r(20.0F);
            LinearLayout contaner_1 = findViewById(R.id.frame_wlan);
            LinearLayout.LayoutParams lp_1 = (LinearLayout.LayoutParams)contaner_1.getLayoutParams();
            lp_1.setMarginStart(dpToPx);
            lp_1.setMarginEnd(dpToPx);
            contaner_1.setBackgroundColor(ResUtils.getThemeColor(R.color.minelin_card_background_color_light));
            com.torviria.core.utils.RoundCornerUtils.i(contaner_1, com.bumptech.glide.CommonUtilsAliases.r(12.0F));
            LinearLayout contaner_2 = findViewById(R.id.frame_music_feature);
            LinearLayout.LayoutParams lp_2 = (LinearLayout.LayoutParams)contaner_2.getLayoutParams();
            lp_2.setMargins(dpToPx, 0, dpToPx, dpToPx);
            contaner_2.setBackgroundColor(ResUtils.getThemeColor(R.color.minelin_card_background_color_light));
            com.torviria.core.utils.RoundCornerUtils.i(contaner_2, com.bumptech.glide.CommonUtilsAliases.r(12.0F));
            int verticalMargin = com.bumptech.glide.CommonUtilsAliases.r(16.0F);
            LinearLayout container_3 = findViewById(R.id.footer_container);
            LinearLayout.LayoutParams lp_3 = (LinearLayout.LayoutParams)container_3.getLayoutParams();
            lp_3.setMargins(dpToPx, verticalMargin, dpToPx, verticalMargin);
            container_3.setBackgroundColor(ResUtils.getThemeColor(R.color.minelin_card_background_color_light));
            com.torviria.core.utils.RoundCornerUtils.i(container_3, com.bumptech.glide.CommonUtilsAliases.r(12.0F));
        }
    }

    public final void showTrafficDialog() {
        // The dialog is built only on the first call; later calls return without rebuilding it or
        // refreshing the summary.
        if (trafficDialog == null) {
            ArrayList<VersionItem> versionItems = new ArrayList<VersionItem>();
            // Stored choice as a string, "0" when absent. Each of the three items is checked when
            // its value matches, so at most one is checked.
            String trafficValue = MMKVUtil.getMultiProcessStringWithDefault("tws_devices_update_data_traffic_download", "0", "updater");
            VersionItem versionItem = new VersionItem();
            versionItem.title = getString(R.string.request_download_always);
            versionItem.value = "0";
            if (trafficValue.equals("0")) {
                versionItem.checked = true;
            }
            VersionItem versionItem2 = new VersionItem();
            versionItem2.title = getString(R.string.request_download_when_vivo);
            versionItem2.value = "1";
            if (trafficValue.equals("1")) {
                versionItem2.checked = true;
            }
            VersionItem versionItem3 = new VersionItem();
            versionItem3.title = getString(R.string.request_download_when_tws_connect);
            versionItem3.value = "2";
            if (trafficValue.equals("2")) {
                versionItem3.checked = true;
            }
            versionItems.add(versionItem);
            versionItems.add(versionItem2);
            versionItems.add(versionItem3);
            // Defaults to index 0, so an unmatched stored value such as "5" preselects the first
            // choice.
            int checkedValue = 0;
            CharSequence[] channelNames = new CharSequence[versionItems.size()];
            for (int i = 0; i < versionItems.size(); i++) {
                channelNames[i] = versionItems.get(i).title;
                if (versionItems.get(i).checked) {
                    checkedValue = i;
                }
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -4);
            // The listener gets the item list so a picked index can be mapped back to its value.
            builder.setSingleChoiceItems2(channelNames, checkedValue, new UpdateChannelDialogListener(this, versionItems));
            builder.setTitleRes(R.string.traffic_only_download);
            trafficDialog = builder.create();
            if (versionItems.get(checkedValue) != null) {
                // The summary shows the selected title; a stored "2" shows the third title.
                trafficDownloadItem.setSummary(versionItems.get(checkedValue).title);
            }
        }
    }

    public final void setupVersionItem() {
        // Assigned here, so setupViews and the tablet layout in loadData need this method to have
        // run.
        versionUpdateItem = (VersionUpdateListContent)findViewById(R.id.version_update_item);
        if (ViewUtils.isTabletMode()) {
            // On tablets this margin is set to zero; loadData later sets start and end margins on
            // the layout params.
            versionUpdateItem.setMargins(0, 0);
        }
        versionUpdateItem.setSummary("5.0.2.2.41.5");
        versionUpdateItem.setDividerState(false, false);

        // 0 when no value is stored. Only 1 lets the badge show, and openUpgradePage writes 2.
        int badgeEnable = CommonUtils.getTwsConfigPrefs(this).getInt("setting_new_version_tip", 0);
        int i = this.appUpgradeCode;

        // Codes 0, 6, 7 and 8 end with the badge shown only while the tip flag is 1. Every other
        // code, including -1, ends with it hidden.
        if (i == 0 || i == 6 || i == 7 || i == 8) {
            if (badgeEnable == 1) {
                versionUpdateItem.setBadgeVisible(true);
            }
        } else {
            versionUpdateItem.setBadgeVisible(false);
        }
        // Codes -1 to 5 and codes 0, 6, 7 and 8 all set the same fixed summary, and the second
        // group re-applies the badge rule above. Any other code keeps the summary set earlier.
        switch (appUpgradeCode) {
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                versionUpdateItem.setSummary("5.0.2.2.41.5");
                break;
            case 0:
            case 6:
            case 7:
            case 8:
                versionUpdateItem.setBadgeVisible(badgeEnable == 1);
                versionUpdateItem.setSummary("5.0.2.2.41.5");
                break;
            default:
                break;
        }
    }

    public final void openUpgradePage() {
        // Writing 2 keeps the badge, which needs 1, hidden on later visits.
        CommonUtils.putIntPref("setting_new_version_tip", 2, this);
        // self is assigned in loadData, so this call needs loadData to have run.
        Intent intent = new Intent(self, TwsAppUpgradeActivity.class);
        Bundle bundle = new Bundle();
        // The bundle sets flag_is_third_app to true and passes whatever bluetoothDevice holds.
        bundle.putBoolean("flag_is_third_app", true);
        bundle.putParcelable("bt_device", bluetoothDevice);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
