/*
 * Drives the screen that checks for, downloads and installs an update for a connected pair of
 * Bluetooth earbuds, acting as the View half of a presenter pair. The presenter made in
 * getPresenter calls the public contract methods, and each call becomes a change in visibility,
 * text, toast or dialog here. Two containers take turns on screen: the check container holds the
 * current version, spinner and status text, and the new-version container holds the new version,
 * size and log; showCheckView switches between them. A single ProgressButton carries the flow's
 * position as an integer state plus a progress value. The click handler reads that state to pick
 * the next step, and showNewVersion reads the progress to keep the bar from moving backwards.
 * Dialogs are built in bindView and reused, then dismissed in onDestroy after the receiver and
 * service are released.
 */
package com.vivo.weldezo.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.vivotws.contract.TwsDeviceNewVersionContract;
import com.vivo.weldezo.event.UpgradeStateEvent;
import com.vivo.weldezo.presenter.TwsDeviceNewVersionPresenter;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.weldezo.widget.CustomTitleView;
import com.vivo.weldezo.widget.KnownDialog;
import com.vivo.weldezo.widget.NormalDialog;
import com.vivo.weldezo.widget.ProgressButton;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.utils.NetworkUtil;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.ToastUtil;
import com.vivo.vivotwslibrary.utils.VivoDefs;
import com.vivo.vivotwslibrary.utils.VivoUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description new version founded and to download page
 */
public class TwsDeviceNewVersionActivity extends BaseActivity<TwsDeviceNewVersionPresenter>
    implements TwsDeviceNewVersionContract.View {
  public static final String DEVICE = "device";

  private static final String TAG = "TwsDeviceNewVersionActivity";

  private CustomTitleView customTitle;

  private LinearLayout llNewVersionContainer;
  private LinearLayout llCheckUpdateContainer;
  private TextView tvNewVersionCode;
  private TextView tvNewVersionSize;
  private TextView tvCurrentVersion;
  private TextView tvDeviceUpdateLog;
  private TextView tvDeviceName;
  private TextView tvUpgradeState;

  /**
   * The button's integer state and progress act as this screen's record of where the flow stands;
   * the click listener, showNewVersion's backward-progress guard, getUpdateProgress and
   * onDestroy's tag check all read it.
   */
  private ProgressButton downloadAndInstallButton;

  private NormalDialog normalDialog;
  private KnownDialog knownDialog;
  /**
   * A KnownDialog kept apart from knownDialog and used only for the out-of-base prompt, so failure
   * dialogs never overwrite its text or listener.
   */
  private KnownDialog mStopUpgradeOutBaseAlert;

  private TextView tvInstallTips;
  private TextView tvInstallTipsLog;
  private ImageView ivDevice;

  private TextView tvCheckingUpdate;
  private ProgressBar pbChecking;
  /**
   * Not built in bindView: updateFailedWhenDisconnected creates it on first need, so it may be
   * null here, and onDestroy sets it back to null after dismissing it.
   */
  private KnownDialog btDisconnectDialog;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    VOSManager.i(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    // The service binding made here is released by unbindTwsService in onDestroy.
    mPresenter.bindTwsService();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // verityIntent reads getIntent(), so the new intent must be stored first; without this the
    // check and initData would see the extras of the intent that first started the activity.
    setIntent(intent);
    VOSManager.i(TAG, "onNewIntent");

    // Repeats the data load that bindView starts, but only when the presenter accepts the new
    // intent; the receiver is not registered again, so it stays registered once from bindView.
    if (verityIntent()) {
      mPresenter.initData();
      mPresenter.collectStartUpgradeDeviceEvent();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    VOSManager.i(TAG, "onResume");
  }

  @Override
  protected TwsDeviceNewVersionPresenter getPresenter() {
    return new TwsDeviceNewVersionPresenter(this, this);
  }

  @Override
  protected boolean verityIntent() {
    // Intent parsing and validation belong to the presenter; the boolean it returns gates the
    // reload in onNewIntent.
    return mPresenter.initIntent(getIntent());
  }

  @Override
  protected void bindView() {
    llNewVersionContainer = findViewById(R.id.ll_new_version_container);
    llCheckUpdateContainer = findViewById(R.id.ll_checking_update_container);
    customTitle = findViewById(R.id.custom_title);
    tvNewVersionCode = findViewById(R.id.tv_new_version);
    tvNewVersionSize = findViewById(R.id.tv_new_version_size);
    tvCurrentVersion = findViewById(R.id.tv_current_version_name);
    tvDeviceUpdateLog = findViewById(R.id.tv_upgrade_log);
    tvDeviceName = findViewById(R.id.tv_device_name);
    downloadAndInstallButton = findViewById(R.id.download_and_install_button);
    normalDialog = new NormalDialog(this);
    knownDialog = new KnownDialog(this);
    mStopUpgradeOutBaseAlert = new KnownDialog(this);
    ivDevice = findViewById(R.id.iv_device_pic);
    tvCheckingUpdate = findViewById(R.id.tv_checking_update);
    pbChecking = findViewById(R.id.pb_checking);
    tvInstallTips = findViewById(R.id.tv_install_tips);
    tvInstallTipsLog = findViewById(R.id.tv_install_tips_log);
    tvUpgradeState = findViewById(R.id.tv_upgrade_state);

    // Data loading starts only after every view field is found, because presenter callbacks such
    // as initView write to these fields; the null checks in most callbacks make a call that
    // arrives while a field is still unset return without effect.
    mPresenter.initData();
    mPresenter.collectStartUpgradeDeviceEvent();
    // Paired with unregisterReceiver in onDestroy.
    mPresenter.registerReceiver(TwsDeviceNewVersionActivity.this);
  }

  @Override
  protected int getContentView() {
    return R.layout.activity_tws_device_new_version;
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

    // Dispatches on the ProgressButton's integer state. State 0 starts a version check. States 2
    // and 4, set when the button shows install_now, download_again or download_and_install, go to
    // downloadAndInstallClick. State 6, set by updateCompleted, switches to the latest-version
    // view. Any other state, including 3 and 5 set while progress is running, ignores the tap.
    downloadAndInstallButton.setOnClickListener(view -> {
      ProgressButton progressButton = (ProgressButton) view;
      int state = progressButton.getState();
      VOSManager.d(TAG, "downloadAndInstallButton: onClick ==> state=" + state);
      switch (state) {
        case 0:
          ((TwsDeviceNewVersionPresenter) mPresenter).checkNewVersion();
          break;
        case 2:
        case 4:
          ((TwsDeviceNewVersionPresenter) mPresenter).downloadAndInstallClick();
          break;
        case 6:
          showLastVersionView();
          break;
        default:
          break;
      }
    });
    // Only an intent carrying from_activity=true starts anything without a tap. With no local
    // upgrade running, the check starts only on Wi-Fi, so an automatic check never begins on
    // another network type. With an upgrade already running, the presenter restores the
    // install-preparation state instead.
    if (getIntent() != null && getIntent().getBooleanExtra("from_activity", false)) {
      VOSManager.i(TAG, "bindEvent checkNewVersion from == true");
      if (!mPresenter.isLocalUpgrading()) {
        if (NetworkUtil.getNetworkType(getApplicationContext())
            == NetworkUtil.NetWorkTpye.WIFI) {
          mPresenter.checkNewVersion();
        }
      } else if (mPresenter.isLocalUpgrading()) {
        mPresenter.updateOnInstallPrepare();
      }
    }
  }

  /**
   * Shows the check container and puts the current version into both the new-version text and the
   * current-version line; showNewVersion overwrites tvNewVersionCode once an update is found. The
   * device name is only logged here, and showDeviceVersion sets the name text.
   */
  private void initCheckView(BluetoothDevice device, String currentVersion) {
    showCheckView(true);
    if (tvNewVersionCode != null) {
      tvNewVersionCode.setText(currentVersion);
    }
    showCurrentVersion(currentVersion);
    String deviceName = device == null ? null : device.getName();
    VOSManager.i(TAG, " initData , deviceName = " + deviceName);
  }

  /**
   * End view for the "latest version" case, reached from a tap in state 6 and from
   * OnCheckUpdateFailed. It hides the button, status line and spinner and leaves only the current
   * version and the latest-version caption. Nothing changes if any of the needed views is unset.
   */
  private void showLastVersionView() {
    if (downloadAndInstallButton == null
        || pbChecking == null || tvCurrentVersion == null
        || tvUpgradeState == null) {
      return;
    }
    showCheckView(true);
    downloadAndInstallButton.setVisibility(View.GONE);
    tvUpgradeState.setVisibility(View.GONE);
    pbChecking.setVisibility(View.GONE);
    tvCurrentVersion.setVisibility(View.VISIBLE);
    setCheckingText(R.string.is_the_latest_version);
  }

  /**
   * Also forces the caption visible, because showUpgradeCheckingView, showLastVersionView,
   * initView and the network tips all share this one text view.
   */
  private void setCheckingText(int stringId) {
    if (tvCheckingUpdate != null) {
      tvCheckingUpdate.setVisibility(View.VISIBLE);
      tvCheckingUpdate.setText(stringId);
    }
  }

  /**
   * Public so that other classes can call it as well; true shows the notice and picks its text by
   * model, false hides both lines.
   */
  public void showInstallTips(boolean isShow) {
    if (tvInstallTips == null || tvInstallTipsLog == null) {
      return;
    }
    if (isShow) {
      tvInstallTips.setVisibility(View.VISIBLE);
      tvInstallTipsLog.setVisibility(View.VISIBLE);
      tvInstallTipsLog.setText(R.string.upgrade_attention_text_new);
      // Integer division of the ear model by 4 picks the notice. For example, a model of 26 gives
      // 6 and the dpd2038 text, and 30 gives 7 and the dpd2039 text. Any other result keeps the
      // generic text, including -1 / 4 = 0 when the model is -1.
      int modelType = mPresenter.getEarModel() / 4;
      VOSManager.i(TAG, "showInstallTips, the model is : " + modelType);
      switch (modelType) {
        case 6:
        case 9:
          tvInstallTipsLog.setText(R.string.upgrade_attention_text_dpd2038);
          break;
        case 7:
        case 8:
          tvInstallTipsLog.setText(R.string.upgrade_attention_text_dpd2039);
          break;
        default:
          tvInstallTipsLog.setText(R.string.upgrade_attention_text_new);
          break;
      }
    } else {
      tvInstallTips.setVisibility(View.GONE);
      tvInstallTipsLog.setVisibility(View.GONE);
    }
  }

  private void initDevicePic() {
    // Unlike showInstallTips, a model of -1 is not divided and stays at type -1, so it reaches the
    // default branch and the layout's picture is left in place.
    int model = mPresenter.getEarModel();
    int ModelType = -1;
    if (model != -1) {
      ModelType = model / 4;
    }
    VOSManager.i(TAG, "initDevicePic, the modle is : " + ModelType);
    // Types 4, 6, 7 and 8 each get their own picture. Type 9 reaches the default branch, where it
    // is given the same picture as type 6.
    switch (ModelType) {
      case 4:
        ivDevice.setImageResource(R.drawable.earbuds_in_base_neo);
        break;
      case 6:
        ivDevice.setImageResource(R.drawable.vivo_earphone_2038);
        break;
      case 7:
        ivDevice.setImageResource(R.drawable.earbuds_in_base_dpd2039);
        break;
      case 8:
        ivDevice.setImageResource(R.drawable.earbuds_in_base_dpd2039b);
        break;
      default:
        VOSManager.d(TAG, "default initDevicePic, mEarModel = " + model);
        if (ModelType == 4) {
          ivDevice.setImageResource(R.drawable.earbuds_in_base_neo);
        }
        if (ModelType == 6
            || ModelType == 9) {
          ivDevice.setImageResource(R.drawable.vivo_earphone_2038);
        }
        if (ModelType == 7
            || ModelType == 8) {
          ivDevice.setImageResource(R.drawable.earbuds_in_base_dpd2039b);
        }
        break;
    }
  }

  /**
   * The two containers are always shown one at a time: true shows the check container, false the
   * new-version container. If either is unset, both are left alone.
   */
  private void showCheckView(boolean isCheckViewShow) {
    if (llNewVersionContainer == null || llCheckUpdateContainer == null) {
      return;
    }
    if (isCheckViewShow) {
      llNewVersionContainer.setVisibility(View.GONE);
      llCheckUpdateContainer.setVisibility(View.VISIBLE);
    } else {
      llNewVersionContainer.setVisibility(View.VISIBLE);
      llCheckUpdateContainer.setVisibility(View.GONE);
    }
  }

  /**
   * View for a check in progress: only the spinner and the "checking" caption remain, while the
   * current version, the button and the status line stay hidden until the presenter reports a
   * result.
   */
  private void showUpgradeCheckingView() {
    VOSManager.d(TAG, "showUpgradeCheckingView ==> pbChecking=" + pbChecking + " ,"
        + "downloadAndInstallButton=" + downloadAndInstallButton + " ,tvUpgradeState="
        + tvUpgradeState + " ,tvCurrentVersion=" + tvCurrentVersion);
    if (pbChecking == null || downloadAndInstallButton == null || tvUpgradeState == null
        || tvCurrentVersion == null) {
      return;
    }

    showCheckView(true);
    pbChecking.setVisibility(View.VISIBLE);
    setCheckingText(R.string.vivo_version_check);
    tvCurrentVersion.setVisibility(View.GONE);
    downloadAndInstallButton.setVisibility(View.GONE);
    tvUpgradeState.setVisibility(View.GONE);
  }

  @Override
  public void showNetworkErrorTip() {
    // The toast fades, so the check caption also keeps a lasting reason on screen;
    // showNoNetworkTip below does the same with its own texts.
    ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
        getString(R.string.network_error_please_check));
    setCheckingText(R.string.bad_network_environment);
  }

  @Override
  public void showNoNetworkTip() {
    ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
        getString(R.string.no_network_please_check));
    setCheckingText(R.string.network_unavailable);
  }

  @Override
  public void showToastDownloadAgain() {
    ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
        getString(R.string.download_failed_re_downloading));
  }

  @Override
  public void showDownloadFailureDialog() {
    // Returns once the activity is destroyed or has no presenter, so no dialog is shown on a
    // finished window; normalDialog is rebuilt if it is missing.
    if (isDestroyed() || mPresenter == null) {
      return;
    }
    if (normalDialog == null) {
      normalDialog = new NormalDialog(this);
    }
    // Shown first and filled afterwards; every dialog in this class sets its text and listener on
    // a dialog that is already showing.
    normalDialog.show();
    int modelType = mPresenter.getEarModel() / 4;
    String deviceName = VivoUtils.getName(mPresenter.getDevice());
    VOSManager.i(TAG, "showDownloadFailureDialog, the model is : " + modelType);
    String alertTitle;
    String alertMsg;
    // Model types 7 and 8 get the dedicated download-failed title and message. Every other type,
    // including 0 from a model of -1, gets the generic title with the device name inserted.
    switch (modelType) {
      case 7:
      case 8:
        alertTitle = getString(R.string.vivo_download_fail);
        alertMsg = getString(R.string.vivo_download_failed_message, deviceName);
        break;
      default:
        alertTitle = getString(R.string.failed_upgrade_title, deviceName);
        alertMsg = getString(R.string.download_failed_message, deviceName);
        break;
    }

    normalDialog.setDialogMessage(alertMsg);
    normalDialog.setDialogMessageCenter();
    normalDialog.setDialogTitle(alertTitle);
    normalDialog.setLeftButtonText(getString(android.R.string.cancel));
    normalDialog.setRightButtonText(getString(R.string.re_download_now));
    normalDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
      @Override
      public void onLeftClick() {
        if (normalDialog != null && normalDialog.isShowing()) {
          normalDialog.dismiss();
        }
      }

      @Override
      public void onRightClick() {
        // The retry runs only if the dialog was still open, so a tap that arrives after dismissal
        // starts no second download.
        if (normalDialog != null && normalDialog.isShowing()) {
          normalDialog.dismiss();
          mPresenter.downloadAndInstallClick();
        }
      }
    });
  }

  /**
   * update view for new version founded
   *
   * @param updateInfo     new version information
   * @param currentPercent download progress
   */
  @Override
  public void showNewVersion(UpdateInfo updateInfo, int currentPercent) {
    VOSManager.d(TAG, "showNewVersion==>updateinfo:" + updateInfo + ", progress=" + currentPercent
        + ", currentProgress=" + downloadAndInstallButton.getCurrentProgress());
    // Progress callbacks pass updateInfo through, and when it is null only the button section
    // below runs.
    if (updateInfo != null) {
      showCheckView(false);
      // set new version text
      UpdateInfo.Data data = updateInfo.getData();
      if (data != null) {
        tvNewVersionCode
            .setText(getString(R.string.vivo_find_new_version, data.getVersion()));
        // set upgrade log text
        String vivoUpgradeLogInfo = PrefsUtils.getString(TwsDeviceNewVersionActivity.this,
            "upgrade_log_info",
            getString(R.string.vivo_upgrade_default_log),
            "update_info");
        tvDeviceUpdateLog.setText(vivoUpgradeLogInfo);
        // set upgrade file size
        UpdateInfo.Zip zip = new Gson().fromJson(data.getZip(), UpdateInfo.Zip.class);
        if (zip != null) {
          tvNewVersionSize.setText(
              Formatter.formatFileSize(this, Integer.parseInt(zip.getLen())));
        }
      }
    }

    downloadAndInstallButton.setVisibility(View.VISIBLE);
    // never move the progress backwards unless it was full or an install is running
    if (currentPercent < downloadAndInstallButton.getCurrentProgress()
        && downloadAndInstallButton.getCurrentProgress() != 100
        && !(checkButtonIsInstalling() && currentPercent > -1)) {
      return;
    }
    // set button progress
    if (currentPercent >= 0 && currentPercent <= 100) {
      downloadAndInstallButton.setText(String.format("%1$s%%", currentPercent));
      downloadAndInstallButton.setState(5);
      downloadAndInstallButton.setProgress(currentPercent);
      downloadAndInstallButton.setEnabled(false);
    }
  }

  /**
   * downloadProgress sets state 3 right after showNewVersion sets 5, so this returns false during
   * a download. During an install, started by startUpgraded and driven by updateProgress, the
   * state stays 5 and this returns true.
   */
  private boolean checkButtonIsInstalling() {
    return downloadAndInstallButton != null && downloadAndInstallButton.getText() != null
        && downloadAndInstallButton.getState() == 5;
  }

  @Override
  public void checkVersionStart() {
    showUpgradeCheckingView();
  }

  @Override
  public void showNoWLanNetworkDialog() {
    // Touching outside does not close it, so one of the two buttons must be chosen. Continuing
    // calls downloadNewVersion directly rather than downloadAndInstallClick.
    normalDialog.show();
    normalDialog.setDialogMessage(getString(R.string.non_wlan_with_traffic_tip));
    normalDialog.setDialogMessageCenter();
    normalDialog.setDialogTitle(getString(R.string.dialog_tip));
    normalDialog.setLeftButtonText(getString(R.string.dialog_cancel));
    normalDialog.setRightButtonText(getString(R.string.continue_download));
    normalDialog.setCanceledOnTouchOutside(false);
    normalDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
      @Override
      public void onLeftClick() {
        normalDialog.dismiss();
      }

      @Override
      public void onRightClick() {
        normalDialog.dismiss();
        mPresenter.downloadNewVersion();
      }
    });
  }

  @Override
  public void showNoWLanDialog() {
    // Information only: its single button just dismisses it and starts nothing.
    knownDialog.show();
    knownDialog.setDialogMessage(getString(R.string.non_wlan_non_traffic_tip));
    knownDialog.setDialogMessageDes(
        getString(R.string.non_wlan_non_traffic_tip_setting_new2));
    knownDialog.setDialogTitle(getString(R.string.dialog_tip));
    knownDialog.setCenterButtonText(getString(R.string.battery_dialog_known));
    knownDialog.setCanceledOnTouchOutside(false);
    knownDialog.setOnCenterClickListener(() -> knownDialog.dismiss());
  }

  @Override
  public void updateCheckBtnWhenNetworkError() {
    // Goes back to the check container with an enabled check-update button so the user can try
    // again. The button's integer state is not changed here.
    showCheckView(true);
    if (downloadAndInstallButton == null
        || tvUpgradeState == null) {
      return;
    }
    downloadAndInstallButton.setVisibility(View.VISIBLE);
    downloadAndInstallButton.setText(R.string.device_check_update);
    downloadAndInstallButton.setEnabled(true);
    tvUpgradeState.setVisibility(View.GONE);
  }

  @Override
  protected void onDestroy() {
    // The receiver and service are released before super.onDestroy, and each open dialog is
    // dismissed afterwards.
    mPresenter.unregisterReceiver(TwsDeviceNewVersionActivity.this);
    mPresenter.unbindTwsService();
    super.onDestroy();
    if (normalDialog != null && normalDialog.isShowing()) {
      normalDialog.dismiss();
    }
    if (knownDialog != null && knownDialog.isShowing()) {
      knownDialog.dismiss();
    }
    if (mStopUpgradeOutBaseAlert != null && mStopUpgradeOutBaseAlert.isShowing()) {
      mStopUpgradeOutBaseAlert.dismiss();
    }
    if (btDisconnectDialog != null && btDisconnectDialog.isShowing()) {
      btDisconnectDialog.dismiss();
      btDisconnectDialog = null;
    }

    // When set, the tag must be a Boolean, because any other type fails the cast. A true value
    // posts UPGRADED on the default EventBus so that subscribers elsewhere learn of the finished
    // upgrade as this screen closes.
    if (downloadAndInstallButton.getTag() != null) {
      boolean isUpgradedInRam = (boolean) downloadAndInstallButton.getTag();
      if (isUpgradedInRam) {
        EventBus.getDefault().post(
            new UpgradeStateEvent(UpgradeStateEvent.UpgradeState.UPGRADED));
      }
    }
  }

  @Override
  public void finishActivity() {
    VOSManager.i(TAG, "finishActivity: ");
    finish();
  }

  @Override
  public void showDownloadBtnText(String text) {
    if (downloadAndInstallButton == null
        || tvUpgradeState == null) {
      return;
    }

    downloadAndInstallButton.setVisibility(View.VISIBLE);
    downloadAndInstallButton.setText(text);
    downloadAndInstallButton.setEnabled(true);
    // The text picks the state: only install_now or download_again move the button to
    // full-progress state 2, so that a tap reaches downloadAndInstallClick. Any other text leaves
    // the state and progress as they were.
    if (TextUtils.equals(getString(R.string.install_now), text)
        || TextUtils.equals(getString(R.string.download_again), text)) {
      downloadAndInstallButton.setProgress(100);
      downloadAndInstallButton.setState(2);
    }

    tvUpgradeState.setVisibility(View.GONE);
  }

  @Override
  public void showCurrentVersion(String currentVersion) {
    if (tvCurrentVersion == null) {
      return;
    }
    // A null or empty version hides the line instead of showing a blank one.
    if (!TextUtils.isEmpty(currentVersion)) {
      tvCurrentVersion.setVisibility(View.VISIBLE);
      tvCurrentVersion.setText(currentVersion);
    } else {
      tvCurrentVersion.setVisibility(View.GONE);
    }
  }

  @Override
  public void showOutBaseAlert(boolean isBoxOpen) {
    showOutBaseAlertNotify(isBoxOpen);
  }

  public void showOutBaseAlertNotify(boolean isBoxOpen) {
    VOSManager.d(TAG, "showOutBaseAlert mStopUpgradeOutBaseAlert = " + mStopUpgradeOutBaseAlert);
    // A true isBoxOpen closes the out-of-base prompt if it is showing and, if a local upgrade is
    // still running, shows a toast saying it resumes. A false value shows the prompt unless it is
    // already up, so repeated false calls leave one dialog.
    if (isBoxOpen) {
      if (mStopUpgradeOutBaseAlert != null && mStopUpgradeOutBaseAlert.isShowing()) {
        mStopUpgradeOutBaseAlert.dismiss();
        if (mPresenter != null && mPresenter.isLocalUpgrading()) {
          ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
              getString(R.string.vivo_upgrade_resume));
        }
      }
    } else {
      if (mStopUpgradeOutBaseAlert == null || !mStopUpgradeOutBaseAlert.isShowing()) {
        showStopUpgradeOutBaseAlert();
      }
    }
  }

  private void showStopUpgradeOutBaseAlert() {
    VOSManager.d(TAG, "showStopUpgradeOutBaseAlert==> " + mStopUpgradeOutBaseAlert);
    if (mStopUpgradeOutBaseAlert == null) {
      VOSManager.d(TAG, "showStopUpgradeOutBaseAlert==> mStopUpgradeOutBaseAlert == null");
      return;
    }
    if (mStopUpgradeOutBaseAlert.isShowing()) {
      VOSManager.d(TAG, "showStopUpgradeOutBaseAlert==> mStopUpgradeOutBaseAlert isShowing");
      return;
    }
    mStopUpgradeOutBaseAlert.show();
    // The dialog has a single button and touching outside does not close it, so that button must
    // be used.
    mStopUpgradeOutBaseAlert.setCanceledOnTouchOutside(false);
    mStopUpgradeOutBaseAlert.setDialogMessageDes(getString(R.string.vivo_install_in_box_detail_new));
    mStopUpgradeOutBaseAlert
        .setDialogTitle(getString(R.string.vivo_install_in_box_msg, VivoDefs.sAliasName));
    mStopUpgradeOutBaseAlert.setCenterButtonText(getString(R.string.vivo_install_in_box_stop));
    // The button first stops a local upgrade if one is running, shows a stop toast and uses
    // updateError(null) to put the button back into install_now state 4 so installing can be
    // retried. It then always asks the presenter to dismiss and notify; with no upgrade running,
    // only that last step happens.
    mStopUpgradeOutBaseAlert.setOnCenterClickListener(() -> {
      if (mPresenter != null && mPresenter.isLocalUpgrading()) {
        VOSManager.d(TAG, "showStopUpgradeOutBaseAlert==> mPresenter.stopUpgrade");
        mPresenter.stopUpgrade();
        ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
            getString(R.string.vivo_upgrade_stop));
        updateError(null);
      }
      if (mPresenter != null) {
        mPresenter.dismissAlertAndNotify();
      }
    });
  }

  @Override
  public void openNotificationPermissionDialog() {
    normalDialog.show();
    normalDialog
        .setDialogMessage(getString(R.string.open_notification_permission,
            VivoUtils.getName(mPresenter.getDevice())));
    normalDialog.setDialogMessageCenter();
    normalDialog.setDialogTitle(getString(R.string.dialog_tip));
    normalDialog.setLeftButtonText(getString(R.string.open_notification_permission_cancel));
    normalDialog.setRightButtonText(getString(R.string.open_notification_permission_btn));
    // The left button only dismisses; the right button dismisses and leaves the permission step to
    // the presenter.
    normalDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
      @Override
      public void onLeftClick() {
        normalDialog.dismiss();
      }

      @Override
      public void onRightClick() {
        normalDialog.dismiss();
        mPresenter.openNotificationPermission();
      }
    });
  }

  @Override
  public void showDeviceVersion(BluetoothDevice device, String version) {
    if (tvDeviceName == null) {
      return;
    }
    // Only the device name, from VivoUtils.getName, reaches the screen; the version argument is
    // only logged.
    tvDeviceName.setText(VivoUtils.getName(device));
    VOSManager.i(TAG, "showDeviceVersion: versionName = " + version);
  }

  @Override
  public void OnCheckUpdateSuccessful(EarInfo earInfo, UpdateInfo updateInfo,
      boolean isNewVersionFound) {
    if (downloadAndInstallButton == null
        || tvUpgradeState == null) {
      return;
    }

    // update component for new version founded
    showNewVersion(updateInfo, -1);
    // set btn status
    downloadAndInstallButton.setVisibility(View.VISIBLE);
    // isNewVersionFound picks the label, install_now for true or download_and_install for false,
    // and also shows or hides the install notice below.
    downloadAndInstallButton.setText(
        isNewVersionFound ? R.string.install_now : R.string.download_and_install);
    downloadAndInstallButton.setState(2);
    downloadAndInstallButton.setProgress(100);
    downloadAndInstallButton.setEnabled(true);

    tvUpgradeState.setVisibility(View.GONE);
    // update install tips visibility
    showInstallTips(isNewVersionFound);
  }

  @Override
  public void OnCheckUpdateFailed(EarInfo info, int errCode) {
    // A failed check ends in the same view as "latest version". The current version is then
    // refreshed from the presenter when it has one.
    showLastVersionView();
    if (mPresenter != null && !TextUtils.isEmpty(mPresenter.getEarVersion())) {
      //todo consider weldezo and earbuds
      showCurrentVersion(mPresenter.getEarVersion());
    }
  }

  @Override
  public void downloadSuccessful(int hint, UpdateInfo updateInfo) {
    // update component for version download completed
    switch (hint) {
      case 2:
        ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
            getString(R.string.vivo_install_in_box_toast));
        break;
      case 4:
        downloadAndInstallButton.setText(R.string.install_now);
        downloadAndInstallButton.setState(4);
        downloadAndInstallButton.setEnabled(true);
        break;
      case 1:
        //WLANtip
        ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
            getString(R.string.attention_toast_1));
        break;
      default:
        break;
    }
    downloadProgress(100, updateInfo);
  }

  @Override
  public void downloadProgress(int percent, UpdateInfo updateInfo) {
    // The backward guard in showNewVersion can hold back only the bar. The label and state below
    // are still set, so with the bar at 60 a call with 40 shows "40%" while the bar stays at 60.
    showNewVersion(updateInfo, percent);

    if (tvUpgradeState == null || downloadAndInstallButton == null) {
      return;
    }

    // A percent of 45 shows "45%" in state 3 with the downloading status and hides the notice. A
    // percent of 100 or more shows install_now in enabled state 4 and shows the notice. Negative
    // values change only what showNewVersion allows.
    if (percent >= 0 && percent < 100) {
      downloadAndInstallButton.setText(String.format("%1$s%%", percent));
      downloadAndInstallButton.setState(3);
      tvUpgradeState.setVisibility(View.VISIBLE);
      tvUpgradeState.setText(R.string.vivo_downloading);
      showInstallTips(false);
    } else if (percent >= 100) {
      downloadAndInstallButton.setText(R.string.install_now);
      downloadAndInstallButton.setState(4);
      downloadAndInstallButton.setEnabled(true);

      tvUpgradeState.setVisibility(View.GONE);
      showInstallTips(true);
    }
  }

  @Override
  public void startUpgraded() {
    // file transfer starts
    if (tvUpgradeState != null) {
      tvUpgradeState.setVisibility(View.VISIBLE);
      tvUpgradeState.setText(R.string.vivo_prepare_install);
    }
    // The bar restarts at 0, and state 5 makes checkButtonIsInstalling true, so later install
    // percentages from updateProgress pass showNewVersion's backward guard.
    if (downloadAndInstallButton != null) {
      downloadAndInstallButton.setState(5);
      downloadAndInstallButton.setProgress(0);
      downloadAndInstallButton.setText(String.format("%1$s%%", 0));
      downloadAndInstallButton.setEnabled(false);
    }
  }

  @Override
  public void updateProgress(int percent, UpdateInfo updateInfo) {
    // update view for upgrade progress
    if (tvUpgradeState != null) {
      // Each report sets the status to installing and shows the notice again, then hands the
      // percent to showNewVersion, which moves the bar within its guard.
      tvUpgradeState.setVisibility(View.VISIBLE);
      tvUpgradeState.setText(R.string.vivo_installing);
    }
    showInstallTips(true);
    showNewVersion(updateInfo, percent);
  }

  @Override
  public void updateCompleted(BluetoothDevice device, UpdateInfo updateInfo) {
    // display upgrade completed view
    if (updateInfo != null && updateInfo.getData() != null) {
      String versionName = updateInfo.getData().getVersion();
      VOSManager.i(TAG, "updateCompleted: versionName = " + versionName);
      // The finished version is stored per device under "last_device_version" plus the address of
      // mPresenter.getDevice(), and initView reads the same key. An empty version from updateInfo
      // falls back to the stored one rather than overwriting it.
      if (TextUtils.isEmpty(versionName)) {
        versionName = SharedPreferenceUtil
            .getString("last_device_version" + mPresenter.getDevice().getAddress(),
                "", this);
      } else {
        SharedPreferenceUtil
            .putString("last_device_version" + mPresenter.getDevice().getAddress(),
            versionName, this);
      }
      showCurrentVersion(versionName);
      showDeviceVersion(device, versionName);
      showCheckView(false);
      showInstallTips(true);
      // Integer.MAX_VALUE passes the backward guard but lies outside 0 to 100, so the version
      // views are refreshed and the progress is left as it is.
      showNewVersion(updateInfo, Integer.MAX_VALUE);
    }

    if (downloadAndInstallButton != null) {
      downloadAndInstallButton.setVisibility(View.VISIBLE);
      downloadAndInstallButton.setText(getString(R.string.finish));
      // State 6 makes the next tap call showLastVersionView.
      downloadAndInstallButton.setState(6);
      downloadAndInstallButton.setEnabled(true);
      downloadAndInstallButton.setProgress(100);
    }

    if (tvUpgradeState != null) {
      tvUpgradeState.setVisibility(View.GONE);
    }

  }

  @Override
  public void startUpdateWhenBluetoothDisconnected() {
    // These three report a blocked start with a toast only and change no view or button state.
    ToastUtil
        .showToastText(TwsDeviceNewVersionActivity.this,
            getString(R.string.bluetooth_not_connected_please_try_again));
  }

  @Override
  public void startUpdateWhenBoxLowBattery() {
    ToastUtil.showToastText(this, getString(R.string.vivo_install_box_low_battery_toast));
  }

  @Override
  public void startUpdateWhenTwsOutBase() {
    ToastUtil.showToastText(this, getString(R.string.vivo_install_in_box_toast));
  }

  @Override
  public void updateError(UpgradeError upgradeError) {
    // reset the button so the install can be retried
    if (downloadAndInstallButton == null || tvUpgradeState == null) {
      return;
    }
    tvUpgradeState.setVisibility(View.GONE);
    downloadAndInstallButton.setVisibility(View.VISIBLE);
    downloadAndInstallButton.setText(R.string.install_now);
    downloadAndInstallButton.setState(4);
    downloadAndInstallButton.setProgress(100);
    downloadAndInstallButton.setEnabled(true);
  }

  @Override
  public void updateFailedWhenDisconnected() {
    // Also reached from bluetoothStateChange(false). Returns early when destroyed, and also when
    // the dialog is already up, so repeated disconnects show one dialog.
    if (isDestroyed()) {
      return;
    }
    if (btDisconnectDialog == null) {
      btDisconnectDialog = new KnownDialog(this);
    }
    if (btDisconnectDialog.isShowing()) {
      return;
    }
    String dialogTitle = "";
    String dialogMessage = "";
    int modelType = -1;
    String deviceName = "";
    int upgradeState = -1;
    // Without a presenter the defaults stay: type -1, an empty device name and upgrade state -1,
    // which give the default texts.
    if (mPresenter != null) {
      modelType = mPresenter.getEarModel() / 4;
      deviceName = VivoUtils.getName(mPresenter.getDevice());
      VOSManager.i(TAG, "updateFailedWhenDisconnected, the model is : " + modelType);
      upgradeState = mPresenter.getUpgradeState();
    }

    switch (modelType) {
      case 7:
      case 8:
        dialogTitle = getString(R.string.vivo_bluetooth_disconnected);
        dialogMessage = getString(R.string.vivo_bluetooth_disconnected_desc_new, deviceName);
        break;
      default:
        dialogTitle = getString(R.string.device_disconnected_when_upgrade_title, deviceName);
        dialogMessage = getString(R.string.device_disconnected_when_upgrade_message, deviceName);
        break;
    }
    // Upgrade state 0 replaces the model-based texts with the with-file message and an empty
    // title.
    if (upgradeState == 0) {
      dialogMessage = getString(R.string.device_disconnected_when_upgrade_message_with_file);
      dialogTitle = "";
    }

    btDisconnectDialog.show();
    // Not cancelable, so only the button closes it, and that button also finishes the activity.
    btDisconnectDialog.setCancelable(false);
    btDisconnectDialog.setDialogMessage(dialogMessage);
    btDisconnectDialog.setDialogTitle(dialogTitle);
    btDisconnectDialog.setCenterButtonText(getString(R.string.battery_dialog_known));
    btDisconnectDialog.setOnCenterClickListener(() -> {
      if (!isDestroyed() && btDisconnectDialog != null
          && btDisconnectDialog.isShowing()) {
        btDisconnectDialog.dismiss();
        finish();
      }
    });
  }

  @Override
  public void updateFailedWhenEarbudBatteryLow() {
    // The low-battery toasts insert either the device name or the phone string into the message,
    // or both device and phone for the combined case.
    ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
        getString(R.string.power_low_please_try_again, VivoUtils.getName(mPresenter.getDevice())));
  }

  @Override
  public void updateFailedWhenPhoneBatteryLow() {
    ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
        getString(R.string.power_low_please_try_again, getString(R.string.phone)));
  }

  @Override
  public void updateFailedWhenPhoneBatteryLowAndPhoneLow() {
    ToastUtil.showToastText(TwsDeviceNewVersionActivity.this,
            getString(R.string.device_and_phone_power_low_please_try_again,
                    VivoUtils.getName(mPresenter.getDevice())));
  }

  @Override
  public void updateFailedWhenCallInterrupt() {
    // Shares knownDialog with updateFailedDefaultDialog and showNoWLanDialog, so a later call
    // replaces the text and listener of one still showing.
    knownDialog.show();
    knownDialog.setDialogMessage(getString(R.string.upgrade_failed_when_call_interrupt
            , VivoUtils.getName(mPresenter.getDevice())));
    knownDialog.setDialogTitle(getString(R.string.app_update_failure));
    knownDialog.setCenterButtonText(getString(R.string.battery_dialog_known));
    knownDialog.setOnCenterClickListener(() -> knownDialog.dismiss());
  }

  @Override
  public void updateFailedDefaultDialog() {
    knownDialog.show();
    knownDialog.setDialogMessage(getString(R.string.failed_upgrade_message
        , VivoUtils.getName(mPresenter.getDevice())));
    knownDialog.setDialogTitle(getString(R.string.app_update_failure));
    knownDialog.setCenterButtonText(getString(R.string.battery_dialog_known));
    knownDialog.setOnCenterClickListener(() -> knownDialog.dismiss());
  }

  @Override
  public void updateFailedNeedDownloadAgainDialog() {
    normalDialog.show();
    normalDialog.setDialogMessage(getString(R.string.installation_package_damaged_try_again_connected
            , VivoUtils.getName(mPresenter.getDevice())));
    normalDialog.setDialogMessageCenter();
    normalDialog.setDialogTitle(getString(R.string.app_update_failure));
    normalDialog.setLeftButtonText(getString(R.string.dialog_cancel));
    normalDialog.setRightButtonText(getString(R.string.download_again));
    normalDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
      @Override
      public void onLeftClick() {
        normalDialog.dismiss();
      }

      @Override
      public void onRightClick() {
        normalDialog.dismiss();
        // Retrying from here goes back through downloadAndInstallClick, the same entry point a tap
        // in state 2 or 4 uses.
        mPresenter.downloadAndInstallClick();
      }
    });
  }

  @Override
  public void updateFailedNeedInstalledAgainDialog() {
    normalDialog.show();
    normalDialog.setDialogMessage(getString(R.string.device_update_failed_try_again
            , VivoUtils.getName(mPresenter.getDevice())));
    normalDialog.setDialogMessageCenter();
    normalDialog.setDialogTitle(getString(R.string.app_update_failure));
    normalDialog.setLeftButtonText(getString(R.string.dialog_cancel));
    normalDialog.setRightButtonText(getString(R.string.install_again));
    normalDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
      @Override
      public void onLeftClick() {
        normalDialog.dismiss();
      }

      @Override
      public void onRightClick() {
        normalDialog.dismiss();
        // Retrying from here calls startEarphoneUpgrade directly instead of going through
        // downloadAndInstallClick.
        mPresenter.startEarphoneUpgrade();
      }
    });
  }

  @Override
  public void bluetoothStateChange(boolean isOpen) {
    VOSManager.i(TAG, "bluetoothStateChange: isOpen = " + isOpen);
    // When Bluetooth turns on, the presenter cancels its notification and any open disconnect
    // dialog is closed. When it turns off, the same dialog as a failed upgrade on disconnect is
    // shown.
    if (isOpen) {
      mPresenter.cancelNotification();
      if (btDisconnectDialog != null && btDisconnectDialog.isShowing()) {
        btDisconnectDialog.dismiss();
      }
    } else {
      updateFailedWhenDisconnected();
    }
  }

  @Override
  public int getUpdateProgress() {
    // Returns 0 when the button is unset; otherwise it returns the bar value that showNewVersion's
    // guard compares against.
    if (downloadAndInstallButton != null) {
      return downloadAndInstallButton.getCurrentProgress();
    }
    return 0;
  }

  @Override
  public void initView(BluetoothDevice device, String version) {
    if (downloadAndInstallButton == null) {
      return;
    }
    // Falls back to the version stored by updateCompleted for this device's address when none is
    // supplied.
    if (TextUtils.isEmpty(version)) {
      // fall back to the last version saved for this device
      version = SharedPreferenceUtil.getString(
          "last_device_version" + mPresenter.getDevice().getAddress(),
              "", this);
    }
    // Builds the idle check view: the current version, the model picture, the current-version
    // caption, the device name and an enabled check-update button. The button's integer state is
    // left as it was.
    initCheckView(device, version);
    initDevicePic();
    setCheckingText(R.string.upgrade_current_version);
    showDeviceVersion(device, version);
    downloadAndInstallButton.setVisibility(View.VISIBLE);
    downloadAndInstallButton.setText(R.string.device_check_update);
    downloadAndInstallButton.setEnabled(true);
    tvUpgradeState.setVisibility(View.GONE);
  }
}
