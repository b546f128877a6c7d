/*
 * Implements the update screen's view. It builds a presenter with itself as both context and view,
 * binds the layout widgets and three dialogs, passes the launching intent to the presenter, and
 * forwards button clicks to it. The presenter then calls back into the view methods here to show
 * version details, update the button text and progress, and open one of the dialogs. Each dialog
 * is created once in bindView and its text and listeners are reset every time it is shown.
 */
package com.vivo.weldezo.ui;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.vivotws.contract.AppNewVersionContract;
import com.vivo.weldezo.presenter.AppNewVersionPresenter;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.weldezo.widget.CustomTitleView;
import com.vivo.weldezo.widget.KnownDialog;
import com.vivo.weldezo.widget.NormalDialog;
import com.vivo.weldezo.widget.ProgressButton;
import com.vivo.vivotwslibrary.utils.UpgradeManager;
import com.vivo.vivotwslibrary.utils.VivoUtils;

/**
 * <p>Title:AppNewVersionActivity.java</p>
 * <p>Description: AppNewVersionActivity</p>
 */
public class AppNewVersionActivity extends BaseActivity<AppNewVersionPresenter> implements AppNewVersionContract.View {
    private static final String TAG = "AppNewVersionActivity";
    private CustomTitleView customTitle;
    private TextView newVersionCode;
    private TextView newVersionSize;
    private TextView newVersionLog;
    private ProgressButton downloadAndInstallButton;
    /**
     * Shown on a network failure or a failed download; its right button retries through the full
     * click path.
     */
    private NormalDialog downloadFailureDialog;
    /**
     * Confirmation dialog for downloading over mobile data.
     */
    private NormalDialog nonWlanWithTrafficDialog;
    /**
     * Information-only dialog for when the mobile-data preference forbids downloading.
     */
    private KnownDialog nonWlanNoTrafficDialog;

    @Override
    protected AppNewVersionPresenter getPresenter() {
        return new AppNewVersionPresenter(this, this);
    }

    @Override
    protected void bindView() {
        // Stores 2 under this key each time the screen binds its views.
        SharedPreferenceUtil.putInt("setting_new_version_tip", 2, this);
        customTitle = findViewById(R.id.custom_title);
        newVersionCode = findViewById(R.id.new_version_code);
        newVersionSize = findViewById(R.id.new_version_size);
        newVersionLog = findViewById(R.id.new_version_log);
        downloadAndInstallButton = findViewById(R.id.download_and_install_button);

        // The dialogs are created before initIntent runs, because initIntent may lead to presenter
        // callbacks that show them.
        downloadFailureDialog = new NormalDialog(this);
        nonWlanWithTrafficDialog = new NormalDialog(this);
        nonWlanNoTrafficDialog = new KnownDialog(this);


        Intent intent = getIntent();
        // Without an intent there are no upgrade details to show, so the screen closes.
        if (intent != null) {
            mPresenter.initIntent(intent);
        }else {
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_app_new_version;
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

        VOSManager.i(TAG, "fx: downloadAndInstallButton = " + downloadAndInstallButton.toString());
        // Every click sends both calls, so the trace event is recorded even when the presenter
        // ignores the click during a download.
        downloadAndInstallButton.setOnClickListener(view -> {
            mPresenter.clickDownloadBtn();
            mPresenter.collectClickDownloadAndInstallEvent();
        });
    }

    @Override
    public void showDownloadFailureDialog() {

        // The dialog is shown first and then given its text and listener. The listener is replaced
        // on each call, so only the latest one is active.
        downloadFailureDialog.show();
        downloadFailureDialog.setDialogMessage(getString(R.string.app_download_failure_check_network));
        downloadFailureDialog.setDialogMessageCenter();
        downloadFailureDialog.setDialogTitle(getString(R.string.app_update_failure));
        downloadFailureDialog.setLeftButtonText(getString(R.string.try_again_later));
        downloadFailureDialog.setRightButtonText(getString(R.string.download_again));
        downloadFailureDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                downloadFailureDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                downloadFailureDialog.dismiss();
                // Goes back through clickDownloadBtn, so the existing-APK and network checks run
                // again.
                mPresenter.clickDownloadBtn();
            }
        });
    }

    @Override
    public void showNoWlanNetworkDialog() {

        nonWlanWithTrafficDialog.show();
        nonWlanWithTrafficDialog.setDialogMessage(getString(R.string.non_wlan_with_traffic_tip));
        nonWlanWithTrafficDialog.setDialogMessageCenter();
        nonWlanWithTrafficDialog.setDialogTitle(getString(R.string.dialog_tip));
        nonWlanWithTrafficDialog.setLeftButtonText(getString(R.string.dialog_cancel));
        nonWlanWithTrafficDialog.setRightButtonText(getString(R.string.continue_download));
        // Touching outside cannot dismiss this dialog; the user must choose one of its two
        // buttons.
        nonWlanWithTrafficDialog.setCanceledOnTouchOutside(false);
        nonWlanWithTrafficDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                nonWlanWithTrafficDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                nonWlanWithTrafficDialog.dismiss();
                // Calls downloadApk directly, which skips both the stored mobile-data preference
                // and the existing-APK check.
                mPresenter.downloadApk();
            }
        });

    }

    @Override
    public void showNoWlanDialog() {

        nonWlanNoTrafficDialog.show();

        nonWlanNoTrafficDialog.setDialogMessage(getString(R.string.non_wlan_non_traffic_tip));
        nonWlanNoTrafficDialog.setDialogMessageDes(getString(R.string.non_wlan_non_traffic_tip_setting_new2));
        nonWlanNoTrafficDialog.setDialogTitle(getString(R.string.dialog_tip));
        nonWlanNoTrafficDialog.setCenterButtonText(getString(R.string.battery_dialog_known));
        // The only button just closes the dialog; nothing is downloaded.
        nonWlanNoTrafficDialog.setOnCenterClickListener(() -> {
            nonWlanNoTrafficDialog.dismiss();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any dialog that is still showing so it does not outlive the destroyed activity's
        // window.
        if (downloadFailureDialog != null && downloadFailureDialog.isShowing()) {
            downloadFailureDialog.dismiss();
        }

        if (nonWlanWithTrafficDialog != null && nonWlanWithTrafficDialog.isShowing()) {
            nonWlanWithTrafficDialog.dismiss();
        }
        if (nonWlanNoTrafficDialog != null && nonWlanNoTrafficDialog.isShowing()) {
            nonWlanNoTrafficDialog.dismiss();
        }
    }

    @Override
    public void initNewVersion(UpgradeManager.AppUpgradeInfo appUpgradeInfo) {
        // A null info leaves the version, size and change log text views as they are.
        if (appUpgradeInfo != null) {

            newVersionCode.setText(getString(R.string.new_version_number, appUpgradeInfo.getNewVerName()));
            // The APK size is converted to a string before VivoUtils formats it for display.
            newVersionSize.setText(getString(R.string.new_version_size, VivoUtils.getFirmwareSize(String.valueOf(appUpgradeInfo.getApkSize()))));
            // The update content is parsed as HTML, so markup in it is rendered rather than shown
            // as literal text.
            newVersionLog.setText(Html.fromHtml(appUpgradeInfo.getUpdateContent()));
        }

    }

    @Override
    public void setDownloadProgress(int progress) {
        // Receives the truncated percent from the presenter, or 100 after a failed download.
        downloadAndInstallButton.setProgress(progress);
    }

    @Override
    public void updateDownloadBtnText(String text) {
        downloadAndInstallButton.setText(text);
    }


}
