/*
 * Runs a settings screen that reads and writes shared preferences for automatic download over WLAN
 * and for the traffic-download choice, and starts the app version check. bindView loads the stored
 * values into the views and builds the three-option dialog. bindEvent uses the views and dialog
 * that bindView creates, so it must run after it; its listeners write each change straight back to
 * preferences. The stored check result, held in appUpgradeCode, picks the version label in
 * showVersion and is replaced when updateVersion runs a fresh check. The red dot follows the
 * "setting_new_version_tip" preference, which onResume reads again each time the screen returns.
 */
package com.vivo.vivotws.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotws.R;
import com.vivo.vivotws.bean.SelectedItem;
import com.vivo.vivotws.presenter.BasePresenter;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.vivotws.utils.VCodeUtil;
import com.vivo.vivotws.widget.CustomTitleView;
import com.vivo.vivotws.widget.CustomUpdateVersionView;
import com.vivo.vivotws.widget.SelectItemDialog;
import com.vivo.vivotwslibrary.utils.ToastUtil;
import com.vivo.vivotwslibrary.utils.UpgradeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 设置界面
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";

    /**
     * Extra key under which updateVersion passes the check result code to AppNewVersionActivity.
     */
    public static final String APP_UPGRADE_CODE = "appUpgradeCode";

    /**
     * Extra key for the upgrade info as a Gson string, or an empty string when no info object is
     * available.
     */
    public static final String APP_UPGRADE_INFO = "appUpgradeInfo";
    private CustomUpdateVersionView customUpdateVersionView;
    private CustomTitleView customTitle;
    private ToggleButton wifiSwitch;
    private SelectItemDialog selectItemDialog;
    private TextView usingTrafficRightText;
    /**
     * Result code of the last version check; -1 when no check has been stored, and replaced by
     * each new check in updateVersion.
     */
    private int appUpgradeCode;

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void bindView() {
        collectEnterSettingPageEvent();
        Intent intent = getIntent();
        // The stored code is read only when an intent is present; otherwise the field keeps its
        // default of 0.
        if (intent != null){
            appUpgradeCode = SharedPreferenceUtil.getInt("last_check_version_code", -1, this);
            VOSManager.d(TAG,"bindView: appUpgradeCode = " + appUpgradeCode);
        }
        // Clears the tip flag under "main_new_version_tip" when this screen opens; this screen's
        // own red dot uses "setting_new_version_tip" below.
        SharedPreferenceUtil.putBoolean("main_new_version_tip", false, this);
        customTitle = findViewById(R.id.custom_title);
        wifiSwitch = findViewById(R.id.wifi_switch);
        customUpdateVersionView = findViewById(R.id.custom_update_version_view);
        usingTrafficRightText = findViewById(R.id.using_traffic_right_text);
        customUpdateVersionView.setCurrentVersion(getString(R.string.current_version,"5.0.2.0.3.0"));
        selectItemDialog = new SelectItemDialog(this,addItemData());
        // Auto download over WLAN defaults to on when the key has never been written.
        boolean autoDownload = SharedPreferenceUtil.getBoolean("tws_devices_update_data_wlan_auto_download",true, this);
        wifiSwitch.setChecked(autoDownload);
        selectItemDialog.setDialogTitle(getString(R.string.allow_data_downloaded_using_traffic2));
        // The selection comes from the flags set in addItemData, so the label shows the stored
        // choice; if the dialog reports none, the label keeps its layout text.
        SelectedItem selectedItem = selectItemDialog.getSelectedItem();
        if (selectedItem != null){
            usingTrafficRightText.setText(selectedItem.getName());
        }
        int code = SharedPreferenceUtil.getInt("setting_new_version_tip", 0, this);
        // The dot is turned on only when the manager accepts the stored code and the tip flag is
        // 1; if the code is accepted but the flag is not 1, the dot is left as it is here, and
        // onResume then sets it from the flag.
        if (UpgradeManager.getInstance(this).checkAppUpgradeCode(appUpgradeCode)){
            if (code == 1){
                customUpdateVersionView.showRedDot(true);
            }
        }else{
            customUpdateVersionView.showRedDot(false);
        }
        showVersion();
    }

    /**
     * Builds the three fixed choices with ids "0", "1" and "2", marking as selected the one that
     * equals the stored traffic-download value, which defaults to "0". For example, a stored "1"
     * selects the always-allow item, while a value outside these three selects none. List order
     * matches the ids, so position n holds id "n".
     */
    private List<SelectedItem> addItemData() {
        List<SelectedItem> list = new ArrayList<>();
        String trafficDownload = SharedPreferenceUtil.getString("tws_devices_update_data_traffic_download", "0",this);
        SelectedItem selectedItem0 = new SelectedItem();
        selectedItem0.setName(getString(R.string.ask_every_time));
        selectedItem0.setId("0");
        if (trafficDownload.equals("0")){
            selectedItem0.setSelected(true);
        }
        SelectedItem selectedItem1 = new SelectedItem();
        selectedItem1.setName(getString(R.string.always_allow));
        selectedItem1.setId("1");
        if (trafficDownload.equals("1")){
            selectedItem1.setSelected(true);
        }
        SelectedItem selectedItem2 = new SelectedItem();
        selectedItem2.setName(getString(R.string.forbid));
        selectedItem2.setId("2");
        if (trafficDownload.equals("2")){
            selectedItem2.setSelected(true);
        }
        list.add(selectedItem0);
        list.add(selectedItem1);
        list.add(selectedItem2);
        return list;
    }

    @Override
    protected void bindEvent() {
        customTitle.setCallBack(new CustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Each toggle writes to the same key that bindView reads, so there is no separate save
        // step.
        wifiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferenceUtil.putBoolean("tws_devices_update_data_wlan_auto_download",isChecked,this);
        });
        usingTrafficRightText.setOnClickListener(v -> {
            selectItemDialog.show();
        });
        customUpdateVersionView.setCallBack(()->{
            updateVersion();
            collectClickUpdateBtnEvent();
        });
        // Updates the label from the dialog's selection, then stores the id of the item at the
        // clicked position; for example, position 2 stores "2". If the adapter or the item is
        // null, nothing is saved.
        selectItemDialog.setCallBack(position -> {
                    SelectedItem item = selectItemDialog.getSelectedItem();
                    if (item != null){
                        usingTrafficRightText.setText(item.getName());
                    }
                    if (selectItemDialog.getAdapter() != null) {
                        if (selectItemDialog.getAdapter().getItem(position) != null) {
                            SharedPreferenceUtil.putString("tws_devices_update_data_traffic_download",
                                    selectItemDialog.getAdapter().getItem(position).getId(), SettingActivity.this);
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the dot always matches the current flag; a value of 1
        // shows it and any other value hides it.
        int codeTip = SharedPreferenceUtil.getInt("setting_new_version_tip", 0, SettingActivity.this);
        customUpdateVersionView.showRedDot(codeTip == 1);
    }

    /**
     * Maps the stored code to the version label: -1 and 1 to 5 show the latest-version text, while
     * 0 and 6 to 8 show new-version-detected. Any other code leaves the label unchanged.
     */
    private void showVersion() {
        switch (appUpgradeCode) {
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                customUpdateVersionView.setUpdateVersion(getString(R.string.is_the_latest_version));
                break;
            case 0:
            case 6:
            case 7:
            case 8:
                customUpdateVersionView.setUpdateVersion(getString(R.string.new_version_detected));
                break;
            default:
                break;
        }

    }

    private void updateVersion() {
        // When the manager reports an existing install package, the saved upgrade info opens
        // directly with code 7 and no network check runs; if getUpgradeInfo returns null, an empty
        // string is sent.
        boolean apkExist = UpgradeManager.getInstance(this).isApkExists(this, this.getPackageName());
        if(apkExist) {
            String upgradeInfo = SharedPreferenceUtil.getString("last_check_version_info", "", this);
            UpgradeManager.AppUpgradeInfo appUpgradeInfo = UpgradeManager.getInstance(this).getUpgradeInfo(upgradeInfo);
            Intent intent = new Intent(this, AppNewVersionActivity.class);
            intent.putExtra(APP_UPGRADE_INFO, appUpgradeInfo == null ? "" : UpgradeManager.getInstance(this).gsonToString(appUpgradeInfo));
            intent.putExtra(APP_UPGRADE_CODE, 7);
            startActivity(intent);
        }else {
            // The time is taken before the check starts, so the stored last-check time is when the
            // request was made, not when the callback arrives.
            long curTime = System.currentTimeMillis();
            UpgradeManager.getInstance(this).checkUpgrade((i, appUpgradeInfo) -> {
                // The new code is kept both in the field and under "last_check_version_code", the
                // key that bindView reads on the next visit.
                appUpgradeCode = i;
                SharedPreferenceUtil.putLong("check_version_update_lasttime", curTime, this);
                SharedPreferenceUtil.putInt("last_check_version_code", i, this);
                VOSManager.i(TAG, "checkUpgrade i == " + i);
                // Only this group shows a toast. Code 5 matches neither group in this switch, so
                // it produces no toast and no label change.
                switch (i) {
                    case -1:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        ToastUtil.showToastText(SettingActivity.this, getString(R.string.is_the_latest_version));
                        customUpdateVersionView.setUpdateVersion(getString(R.string.is_the_latest_version));
                        break;
                    case 0:
                    case 6:
                    case 7:
                    case 8:
                        // Upgrade info is saved only for the new-version codes; the
                        // existing-package branch above later reads it back.
                        SharedPreferenceUtil.putString("last_check_version_info", UpgradeManager.getInstance(this).gsonToString(appUpgradeInfo), this);
                        customUpdateVersionView.setUpdateVersion(getString(R.string.new_version_detected));
                        Intent intent = new Intent(SettingActivity.this, AppNewVersionActivity.class);
                        intent.putExtra(APP_UPGRADE_INFO, appUpgradeInfo == null ? "" : UpgradeManager.getInstance(this).gsonToString(appUpgradeInfo));
                        intent.putExtra(APP_UPGRADE_CODE, i);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            });
        }

    }


    private void gotoMarket() {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (marketIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(marketIntent);
            } else {
                VOSManager.i(TAG, "gotoMarket: parse market uri failed,jump to ");
                ToastUtil.showToastText(this, getString(R.string.please_install_google_play));
            }
        } catch (Exception e) {
            VOSManager.e(TAG, "gotoMarket: ", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open so it is not left attached to the destroyed
        // activity's window.
        if (selectItemDialog != null && selectItemDialog.isShowing()){
            selectItemDialog.dismiss();
        }

    }

    /**
     * Sends a trace event with a fixed event id and no extra parameters, as the first step of
     * bindView.
     */
    private void collectEnterSettingPageEvent() {
        VCodeUtil.onTraceEvent("A312|3|1|7",null);
    }

    /**
     * Sends the trace event for a tap on the update button, after updateVersion has started.
     */
    private void collectClickUpdateBtnEvent() {
        VCodeUtil.onTraceEvent("A312|3|2|10",null);
    }
}
