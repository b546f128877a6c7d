/*
 * Runs the screen that checks for, downloads and installs a newer version of this app's own
 * package, working with TwsFrontUpgradeManager and the upgrade client. onResume marks the manager
 * visible, adds the upgrade listener, registers a connectivity receiver, asks for a version check
 * and subscribes to connection updates for the Bluetooth device; onPause undoes these steps in
 * turn. updateVersionInfo maps mUpgradeState and mDownloadState onto the views, and one VButton
 * acts as download trigger, progress bar and install trigger. A download_error_code extra on the
 * launching or new intent jumps straight to install, progress or an error dialog. Each dialog
 * lives in a field, and every one except the install prompt is built once and then reused.
 */
package com.vivo.tws.appupgrade;

import logging.LogHelper;

import app.bridge.ResponseSubscriber;

import app.dalvaria.ui.MessageHandlerCallback;
import app.dalvaria.ui.MultiRoleReceiver;

import app.grid.GridSystemFactory;

import upgrade2.UpgradeCallback;
import upgrade2.UpgradeActionListener;
import upgrade2.UpgradeDialogClickListener;

import editlayout.UpdateResponseHandler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.preference.LogJoiner;

import app.core.ComponentHub;
import app.core.InstallListenerAdapter;
import app.core.TypedHolder;

import app.compat.AnimationUtils2;
import app.compat.MMKVUtil;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;

import app.delegate.ClickDispatcher;

import app.dialog.AlertDialogBuilder;
import app.dialog.TextColorCheckBox;
import app.dialog.VDialog;

import app.handler2.MultiTypeHolder;

import app.scroll.SpringEffectHelper;

import app.theme2.ViewDisplayUtils;

import com.google.gson.Gson;
import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.settings.home.bean.HomeDeviceBean;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.vipc.databus.interfaces.AsyncCall;

import appcontext.AppContextHolder;

import logutil.TwsLogUtils;

import tws.upgrade.TwsFrontUpgradeManager;

import vipc.helper.VipcHelper2;

public class TwsAppUpgradeActivity extends TwsBaseActivity implements View.OnClickListener {

    /**
     * Not read anywhere in this class.
     */
    public static final int DEFAULT_FLAG = 0;
    public TextView mVersionText;
    public TextView mSizeText;
    public TextView mNewVersionText;
    public TextView mContentText;
    public TextView mTipText;
    public LinearLayout mDetailContainer;
    public VButton mUpgradeButton;
    /**
     * Selects the layout in updateVersionInfo: 0 shows the current-version tip with no button, 1
     * shows the update details with a download button, and 2 shows the details with a button that
     * onClick routes to installUpdate.
     */
    public int mUpgradeState = 0;
    public View mVersionContainer;
    public String mPackageName;
    /**
     * True only while onNewIntent runs handleNotification. onResume skips all of its work while
     * this is set.
     */
    public boolean mIsHandlingIntent = false;
    public boolean mIsThirdApp = false;
    public boolean mDownloadFailed;
    /**
     * Set from the parsed connection notification. The value 2 is the only one that lets
     * installation and automatic download go ahead when the manager reports bluetoothOff.
     */
    public int mConnectionState = 0;
    /**
     * When false, updateVersionInfo shows the mobile-data dialog instead of starting an automatic
     * download.
     */
    public boolean mAllowMobileDownload = true;
    /**
     * One-shot request for an automatic download. updateVersionInfo clears it before acting, so it
     * fires at most once per time it is set.
     */
    public boolean mIsNeedDownload = false;
    /**
     * Rebuilt by showUpdateDialog on each call unless it is already showing. The other dialog
     * fields below are built once and then reused.
     */
    public VDialog mInstallDialog = null;
    public VDialog mDownloadErrorDialog = null;
    public VDialog mDeviceDialog = null;
    public VDialog mNetworkErrorDialog = null;
    public View mLoadingContainer;
    public ProgressBar mProgressBar;
    public TextView mAppName;
    public VDialog mMobileDataDialog;
    public VDialog mTrafficDialog;
    public BluetoothDevice mBtDevice;
    public TypedHolder upgradeData;
    public ConnectivityManager mConnectivityManager;
    public TwsFrontUpgradeManager mUpgradeManager;
    /**
     * Tracks whether networkReceiver is currently registered. This lets onPause unregister only
     * after a matching registerReceiver, because Android throws when unregistering a receiver that
     * was never registered.
     */
    public boolean mReceiverRegistered;
    /**
     * Starts at -1, which updateVersionInfo ignores. Only 0, which enables the download button,
     * and 6, which shows zero progress, change the button.
     */
    public int mDownloadState = -1;
    /**
     * Matches the legacy connectivity broadcast. It is registered with networkReceiver in
     * onResume.
     */
    public final IntentFilter mNetworkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    public String mFromPkg;
    /**
     * Assigned to this in onCreate and used as the Context for toasts, network checks and
     * ComponentHub. It is null before onCreate runs.
     */
    public TwsAppUpgradeActivity context;
    /**
     * Subscription created in each onResume and unsubscribed in onPause.
     */
    public AsyncCall mChangeCallback;

    public final MultiRoleReceiver networkReceiver = new MultiRoleReceiver(4, this);
    /**
     * Deserialises a ConnectionStateNotification JSON string with Gson and keeps only its
     * connection state on the activity, then logs the new value.
     */
    public static void updateConnectionState(TwsAppUpgradeActivity activity, String json) {
        ConnectionStateNotification notification = new Gson().fromJson(json, ConnectionStateNotification.class);
        activity.mConnectionState = notification.getConnectionState();
        LogHelper.logWithValue(new StringBuilder("mConnectionState:"), activity.mConnectionState, "TwsAppUpgradeActivity");
    }

    /**
     * Any messages still queued here are dropped in onDestroy.
     */
    public final Handler handler = new Handler(new MessageHandlerCallback(3, this));
    /**
     * Receives the install result, wrapped by InstallListenerAdapter in installApk.
     */
    public final GridSystemFactory mVivoInstallCallback = new GridSystemFactory(6);
    /**
     * Added to the upgrade manager in onResume and removed in onPause, so manager events reach the
     * activity only while it is in the foreground.
     */
    public final UpgradeCallback upgradeCallback = new UpgradeCallback(0, this);

    /**
     * Does nothing while the dialog is already up. The dialog is built on first use with only a
     * negative button and cannot be dismissed by tapping outside. Each call recomputes the device
     * alias, and the dialog is shown only when an alias is found.
     */
    public static void showDeviceNameDialog(TwsAppUpgradeActivity activity) {
        if (activity.mDeviceDialog == null || !activity.mDeviceDialog.isShowing()) {
            if (activity.mDeviceDialog == null) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity, -2);
                builder.setTitleRes(2131822414);
                builder.setNegativeButtonRes(2131822569, null);
                activity.mDeviceDialog = builder.create();
                activity.mDeviceDialog.setCanceledOnTouchOutside(false);
            }
            HomeDeviceBean deviceBean = new HomeDeviceBean();
            deviceBean.setDevice(activity.mBtDevice);
            String name = TwsCompatUtils.getPrimaryDeviceAlias(deviceBean);
            if (name != null) {
                activity.mDeviceDialog.setMessage(activity.getString(2131822535, new Object[]{name}));
                activity.mDeviceDialog.show();
            }
        }
    }

    /**
     * Switches the button to draw type 2, the plain-label mode, instead of the progress type 4. It
     * also clears the sub-text left behind by a progress display.
     */
    public final void setButtonText(String text) {
        ViewUtils.setButtonDrawType(this.mUpgradeButton, 2);
        this.mUpgradeButton.setText(text);
        this.mUpgradeButton.setSubText(null);
    }

    /**
     * Resets the button to a disabled progress display at 0% before asking the manager to
     * download. A second tap therefore cannot start a parallel download before progress updates
     * arrive.
     */
    public final void startDownload() {
        ViewUtils.setButtonDrawType(this.mUpgradeButton, 4);
        this.mUpgradeButton.setProgress(0.0f);
        this.mUpgradeButton.setText(ViewUtils.formatPercentage(0));
        this.mUpgradeButton.setSubText(getString(2131822318));
        setButtonEnabled(false);
        mUpgradeManager.startDownload(mPackageName);
    }

    /**
     * Without upgrade info, every section is hidden, so nothing is shown until the data arrives
     * and this method runs again.
     */
    public final void updateVersionInfo() {
        if (this.upgradeData == null) {
            TwsLogUtils.logDebug("TwsAppUpgradeActivity", "updateVersionInfo mAppUpgradeInfo == null");
            this.mVersionContainer.setVisibility(8);
            this.mUpgradeButton.setVisibility(8);
            this.mDetailContainer.setVisibility(8);
            return;
        }
        int i = this.mUpgradeState;
        String str = "";
        // State 0 shows a centred tip (gravity 17 is Gravity.CENTER) and the version line filled
        // with a fixed literal. It hides the button and the details.
        if (i == 0) {
            this.mVersionContainer.setVisibility(0);
            this.mVersionText.setVisibility(0);
            this.mDetailContainer.setVisibility(8);
            this.mUpgradeButton.setVisibility(8);
            this.mSizeText.setVisibility(8);
            this.mNewVersionText.setVisibility(8);
            this.mTipText.setGravity(17);
            this.mTipText.setText(getString(2131822299));
            this.mVersionText.setText(getString(2131822307, new Object[]{"5.0.2.2.41.5"}));
            return;
        } else if (i == 1) {
            this.mVersionContainer.setVisibility(0);
            this.mDetailContainer.setVisibility(0);
            this.mSizeText.setVisibility(0);
            this.mNewVersionText.setVisibility(0);
            this.mVersionText.setVisibility(8);
            TextView textView = this.mSizeText;
            textView.setText(getString(2131822246) + Formatter.formatFileSize(this, ((AppUpgradeInfo) this.upgradeData.getTarget()).getApkSize()));
            TextView textView2 = this.mNewVersionText;
            Object[] objArr = {((AppUpgradeInfo) this.upgradeData.getTarget()).getNewVerName()};
            textView2.setText(getString(2131822358, objArr));
            String desc = ((AppUpgradeInfo) this.upgradeData.getTarget()).getUpdateContent();
            if (!TextUtils.isEmpty(desc)) {
                str = desc;
            }
            this.mContentText.setText(!TextUtils.isEmpty(str) ? Html.fromHtml(str, 63) : getString(2131822570));
            this.mUpgradeButton.setVisibility(0);
            int i2 = this.mDownloadState;
            if (i2 == 0) {
                setButtonEnabled(true);
                setButtonText(getString(2131822317));
            } else if (i2 == 6) {
                this.mUpgradeManager.getClass();
                refreshDownloadProgress(0.0f);
            }
            // Automatic download path, tried in order. If Bluetooth is off and the device is not
            // connected, a toast is shown. If mobile download is disallowed, a dialog is shown. On
            // Wi-Fi, or on mobile data with the stored download-tips flag true, the download
            // starts. On mobile data with the flag false, the user is asked. With no network at
            // all, nothing happens.
            if (this.mIsNeedDownload) {
                this.mIsNeedDownload = false;
                if (this.mUpgradeManager.bluetoothOff && this.mConnectionState != 2) {
                    Toast.makeText(this.context, getString(2131820634), 0).show();
                } else if (!this.mAllowMobileDownload) {
                    showMobileDataDialog();
                } else if (TwsCompatUtils.isWifiNetworkConnected(this.context) || (TwsCompatUtils.isMobileNetworkConnected(this.context) && AppContextHolder.getBoolean(this.context, "twsapp.download.tips", false))) {
                    startDownload();
                } else if (TwsCompatUtils.isMobileNetworkConnected(this.context)) {
                    showUpdateDialog();
                }
            }
        } else if (i == 2) {
            this.mVersionContainer.setVisibility(0);
            this.mDetailContainer.setVisibility(0);
            this.mSizeText.setVisibility(0);
            this.mNewVersionText.setVisibility(0);
            this.mVersionText.setVisibility(8);
            TextView textView3 = this.mSizeText;
            textView3.setText(getString(2131822246) + Formatter.formatFileSize(this, ((AppUpgradeInfo) this.upgradeData.getTarget()).getApkSize()));
            this.mNewVersionText.setText(getString(2131822358, new Object[]{((AppUpgradeInfo) this.upgradeData.getTarget()).getNewVerName()}));
            TextView textView4 = this.mContentText;
            String description = ((AppUpgradeInfo) this.upgradeData.getTarget()).getUpdateContent();
            if (!TextUtils.isEmpty(description)) {
                str = description;
            }
            textView4.setText(!TextUtils.isEmpty(str) ? Html.fromHtml(((AppUpgradeInfo) this.upgradeData.getTarget()).getUpdateContent(), 63) : getString(2131822570));
            setButtonText(getString(2131822255));
            this.mUpgradeButton.setVisibility(0);
            setButtonEnabled(true);
        }
    }

    /**
     * Blocked with a toast when the manager reports Bluetooth off and the connection state is not
     * 2. With a known device, it first asks the ota_feature get_state service for that address,
     * and UpdateResponseHandler gets the response together with the flag. Without a device, it
     * installs directly.
     */
    public final void installUpdate(boolean z) {
        if (this.mUpgradeManager.bluetoothOff && this.mConnectionState != 2) {
            Toast.makeText(this.context, getString(2131820634), 0).show();
        } else {
            BluetoothDevice bluetoothDevice = this.mBtDevice;
            if (bluetoothDevice != null) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature", "get_state", bluetoothDevice.getAddress(), ""), new UpdateResponseHandler(this, z, 1));
            } else {
                installApk();
            }
        }
    }

    /** Hands the downloaded package to the installer, once the upgrade client exists. */
    public final void installApk() {
        ComponentHub instance = ComponentHub.getInstance(this.context);
        String pkgName = this.mPackageName;
        instance.ensureUpgradeClient();
        if (instance.secondary != null) {
            VivoUpgradeClient.installApk(pkgName, new InstallListenerAdapter(this.mVivoInstallCallback, 1));
        }
    }

    @Override
    public final void finish() {
        super.finish();
        if (TextUtils.equals(mFromPkg, "com.vivo.connbase.connectcenter")) {
            int enterAnim = AnimationUtils2.getAnimResId(this, "activity_close_enter");
            int exitAnim = AnimationUtils2.getAnimResId(this, "activity_close_exit");
            if (enterAnim >= 0 && exitAnim >= 0) {
                overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }
    @Override
    public void onClick(View v) {
        int netWorkType = -1;
        TwsLogUtils.logInfo("TwsAppUpgradeActivity", "onClick v == " + (v == null ? "null" : v.getId()));
        if (v != null && v.getId() == 2131362202) {
            int id = this.mUpgradeState;
            if (id == 1) {
                // With no network available at all, the mobile-data dialog is shown rather than
                // the download error.
                if (TwsCompatUtils.isNetworkAvailable(this.context)) {
                    if (TwsCompatUtils.isMobileNetworkConnected(this.context)) {
                        // This multi-process setting controls downloads over mobile data. "0" asks
                        // each time, "1" downloads at once, and "2" shows a dialog with only a
                        // negative button and no download. Any other value leaves netWorkType at
                        // -1, and the click does nothing.
                        final String config = MMKVUtil.getMultiProcessStringWithDefault("tws_devices_update_data_traffic_download", "0", "updater");
                        switch (config) {
                            case "0":
                                netWorkType = 0;
                                break;
                            case "1":
                                netWorkType = 1;
                                break;
                            case "2":
                                netWorkType = 2;
                                break;
                        }
                        switch (netWorkType) {
                            case 0:
                                showUpdateDialog();
                                break;
                            case 1:
                                startDownload();
                                break;
                            case 2:
                                if (this.mTrafficDialog == null || !this.mTrafficDialog.isShowing()) {
                                    if (this.mTrafficDialog == null) {
                                        AlertDialogBuilder builder = new AlertDialogBuilder(this, -2).setSubMessage(getString(2131821358)).setMessage(getString(2131821359));
                                        builder.setTitleRes(2131821788);
                                        builder.setNegativeButton2(getString(2131822569), null);
                                        this.mTrafficDialog = builder.create();
                                    }
                                    this.mTrafficDialog.show();
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (TwsCompatUtils.isWifiNetworkConnected(this.context)) {
                        startDownload();
                    } else {
                        // A network that is available but neither mobile nor Wi-Fi falls back to
                        // the download error dialog.
                        showDownloadError();
                    }
                } else {
                    showMobileDataDialog();
                }
            } else if (id == 2) {
                installUpdate(true);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        LogJoiner.n(new StringBuilder("onConfigurationChanged"), configuration.orientation, "TwsAppUpgradeActivity");
        super.onConfigurationChanged(configuration);
        // Re-applies the button's layout parameters after the change, since they depend on the new
        // configuration.
        ViewUtils.applyButtonLayoutParams(this, this.mUpgradeButton);
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DataBindingUtil.setContentView(this, 2131558474);
        // An invalid device closes the screen, but the views are still set up
        readIntent:
        if (getIntent() != null) {
            // Reads the device from the parcelable extra first and falls back to a deviceAddress
            // string. BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a
            // malformed address, which is caught below.
            this.mIsThirdApp = getIntent().getBooleanExtra("flag_is_third_app", false);
            try {
                this.mBtDevice = getIntent().getParcelableExtra("bt_device");
                if (this.mBtDevice == null) {
                    String str = getIntent().getStringExtra("deviceAddress");
                    if (!TextUtils.isEmpty(str)) {
                        this.mBtDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(str);
                    }
                }
            } catch (IllegalArgumentException ex) {
                TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "Invalid BluetoothDevice in intent, address is null", ex);
                this.mBtDevice = null;
                finish();
                break readIntent;
            }

            // When the intent is rejected, the labelled break skips this line, so mFromPkg stays
            // null and finish() uses the default animation.
            this.mFromPkg = getIntent().getStringExtra("fromPkg");
            LogJoiner.w(new StringBuilder("isThirdApp == "), this.mIsThirdApp, "TwsAppUpgradeActivity");
        }
        this.context = this;
        // The package to check, download and install is always this app's own package.
        this.mPackageName = getPackageName();

        this.mUpgradeManager = TwsFrontUpgradeManager.getInstance(this.context);
        // Returning here leaves every view field null, so nothing below, including the button
        // listener, is set up.
        if (this.mUpgradeManager == null) {
            return;
        }
        this.mConnectivityManager = (ConnectivityManager) getSystemService("connectivity");
        VToolbar titleView = (VToolbar) findViewById(2131363415);
        titleView.setTitle(getString(2131822301));
        ViewUtils.setToolbarTitleStyle(titleView);
        titleView.setNavigationIcon(3859);
        titleView.setNavigationOnClickListener(new ClickDispatcher(6, this));
        ((NestedScrollView) findViewById(2131363294)).setOverScrollMode(0);
        LinearLayout manualInfoContainer = (LinearLayout) findViewById(2131363698);
        this.mVersionText = (TextView) findViewById(2131362064);
        this.mVersionContainer = findViewById(2131362823);
        this.mNewVersionText = (TextView) findViewById(2131362320);
        this.mSizeText = (TextView) findViewById(2131362824);
        this.mDetailContainer = (LinearLayout) findViewById(2131363664);
        this.mTipText = (TextView) findViewById(2131363665);
        this.mContentText = (TextView) findViewById(2131363663);
        this.mUpgradeButton = (VButton) findViewById(2131362202);
        this.mLoadingContainer = findViewById(2131362065);
        this.mProgressBar = (ProgressBar) findViewById(2131362063);
        this.mAppName = (TextView) findViewById(2131361915);
        this.mUpgradeButton.setOnClickListener(this);
        getResources().getConfiguration();
        PackageManager packageManager;

        // The label is only logged. A lookup failure just leaves it null.
        String appLabel = null;

        try {
            packageManager = getPackageManager();
            appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), 0)).toString();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "getAppName  e", e);
        }
        LogJoiner.l("initView  appNameLabel=", appLabel, "TwsAppUpgradeActivity");
        ViewUtils.applyTextPrimaryColor(this.mAppName);
        ViewUtils.applyTextPrimaryColor(this.mNewVersionText);
        // The progress bar is made visible unconditionally when the screen is created.
        this.mProgressBar.setVisibility(0);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(2131362932);
        int paddingLeft = relativeLayout.getPaddingLeft();
        int paddingRight = relativeLayout.getPaddingEnd();
        int paddingBottom = relativeLayout.getPaddingBottom();
        // Pushes the content below the toolbar. The top padding is the measured toolbar height
        // plus a button offset, while the existing left, end and bottom padding are kept.
        relativeLayout.setPadding(paddingLeft, TwsTitleView.toolbarMeasureHeight + ViewDisplayUtils.getButtonDimensionOffset(), paddingRight, paddingBottom);
        NestedScrollView mainTextView = (NestedScrollView) findViewById(2131363294);
        mainTextView.setOverScrollMode(0);
        SpringEffectHelper.setSpringEffectOnView(this, true, mainTextView);
        setScrollViewByChild(null, mainTextView);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Handler handler2 = this.handler;
        if (handler2 != null) {
            // A null token removes every pending callback and message, so none can reach the
            // activity after it is destroyed.
            handler2.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwsLogUtils.logInfo("TwsAppUpgradeActivity", "onNewIntent");
        if (intent != null) {
            // The flag stops onResume, which follows onNewIntent, from re-running the full resume
            // path in the same cycle. Because setIntent is not called, getIntent() still returns
            // the original intent.
            this.mIsHandlingIntent = true;
            handleNotification(intent);
            this.mIsHandlingIntent = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Mirrors onResume: marks the activity hidden, detaches the listener and unregisters the
        // receiver. A failure here is logged and does not stop the unsubscribe below.
        try {
            TwsFrontUpgradeManager upgradeManager = this.mUpgradeManager;
            upgradeManager.activityVisible = false;
            upgradeManager.removeListener(this.upgradeCallback);
            if (this.mReceiverRegistered) {
                unregisterReceiver(this.networkReceiver);
                this.mReceiverRegistered = false;
            }
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "unregisterReceiver mNetworkReceiver failed", ex);
        }

        if (this.mChangeCallback != null) {
            try {
                this.mChangeCallback.unSubscribe();
            } catch (Exception ex) {
                TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "error:", ex);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        TwsLogUtils.logInfo("TwsAppUpgradeActivity", "onResume");
        // Skipped while onNewIntent is handling an intent.
        if (!this.mIsHandlingIntent) {
            if (getIntent() != null) {
                // The launching intent is handled on every resume. Its error-code extra is removed
                // after the first time, so later resumes read -1 and do nothing.
                handleNotification(getIntent());
            }
            this.mUpgradeManager.getClass();
            // While an OTA is running, the button shows the same enabled label used for
            // installing.
            if (this.mUpgradeManager.otaRunning) {
                setButtonText(getString(2131822255));
                this.mUpgradeButton.setVisibility(0);
                setButtonEnabled(true);
            }
            try {
                TwsFrontUpgradeManager upgradeManager = this.mUpgradeManager;
                upgradeManager.activityVisible = true;
                if (upgradeManager.notificationManager != null) {
                    int i = upgradeManager.notificationId;
                    // Cancels the manager's upgrade notification while the screen is visible,
                    // except when the id is -1 or 114, which are left alone.
                    if (!(i == -1 || i == 114)) {
                        upgradeManager.notificationManager.cancel(upgradeManager.notificationId);
                    }
                }
                TwsFrontUpgradeManager upgradeManager2 = this.mUpgradeManager;
                upgradeManager2.addListener(this.upgradeCallback);
                registerReceiver(this.networkReceiver, this.mNetworkFilter);
                this.mReceiverRegistered = true;
                // Registers the receiver before asking for a version check, so connectivity
                // changes during the check are received.
                this.mUpgradeManager.checkNewVersion(this.mPackageName);
            } catch (Exception ex) {
                TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "registerReceiver mNetworkReceiver failed", ex);
            }
            this.mChangeCallback = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "");
            this.mChangeCallback.onSubscribe(new ResponseSubscriber(4, this));
            // Requests the current connection state for the device address. The result goes to
            // MultiTypeHolder, and without a device nothing is requested.
            if (this.mBtDevice != null) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_connection_state", this.mBtDevice.getAddress(), ""), new MultiTypeHolder(5, this));
            }
        }
    }

    @Override
    public final void onScrollBottomCalculated(float bottomSpace) {
        super.onScrollBottomCalculated(bottomSpace);
        // The ambient light layer is on only when there is space below the scrolled content, that
        // is when bottomSpace is greater than 0.
        this.mUpgradeButton.setAmbientLightLayerEnabled(bottomSpace > 0.0f);
    }

    public final void handleNotification(Intent intent) {
        // The extra is removed right after it is read, so each code is acted on once per intent.
        // Code 1 shows install and installs, 0 shows the download error, 3 shows the network
        // error, and 2 shows zero progress. A missing extra gives -1, and nothing happens.
        int extra = intent.getIntExtra("download_error_code", -1);
        intent.removeExtra("download_error_code");
        TwsLogUtils.logInfo("TwsAppUpgradeActivity", "handleNotification , download_errorInt == " + extra);
        if (extra == 1) {
            setButtonText(getString(2131822255));
            this.mUpgradeButton.setVisibility(0);
            setButtonEnabled(true);
            installUpdate(false);
        } else if (extra == 0) {
            this.mDownloadFailed = true;
            showDownloadError();
        } else if (extra == 3) {
            this.mDownloadFailed = true;
            // Passing 3 makes showNetworkErrorDialog show even when no Bluetooth device is known.
            showNetworkErrorDialog(extra);
        } else if (extra == 2 && this.mUpgradeManager != null) {
            TwsLogUtils.logDebug("TwsAppUpgradeActivity", "handleNotification download_progress == 0.0");
            try {
                TwsFrontUpgradeManager upgradeManager = this.mUpgradeManager;
                upgradeManager.getClass();
                refreshDownloadProgress(0.0f);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "refreshDownloadProgress failed ", e);
            }
        }
    }

    /**
     * progress is a fraction from 0 to 1, and the percentage is truncated, not rounded. For
     * example, 0.375 × 100 = 37.5, which becomes 37 and is shown as the formatted 37.
     */
    public final void refreshDownloadProgress(float progress) {
        setButtonEnabled(false);
        ViewUtils.setButtonDrawType(this.mUpgradeButton, 4);
        this.mUpgradeButton.setProgress(progress);
        this.mUpgradeButton.setText(ViewUtils.formatPercentage((int) (progress * 100.0f)));
        this.mUpgradeButton.setSubText(getString(2131822318));
    }

    /**
     * -1 hides the version line and clears it. Any other value is used as a string resource id.
     * Nothing happens before the views are bound.
     */
    public final void setStatusText(int i) {
        View view = this.mVersionText;
        if (view != null) {
            if (i == -1) {
                view.setVisibility(8);
                this.mVersionText.setText("");
                return;
            }
            view.setVisibility(0);
            this.mVersionText.setText(i);
        }
    }

    /**
     * Sets both clickable and activated, so the button's look follows whether it accepts taps.
     */
    public final void setButtonEnabled(boolean isClickable) {
        this.mUpgradeButton.setClickable(isClickable);
        this.mUpgradeButton.setActivated(isClickable);
    }

    public final void showNetworkErrorDialog(int errorCode) {
        // Built once, with only a negative button and no dismiss on outside touch. While it is
        // already showing, nothing happens. It is shown only when a Bluetooth device is known or
        // the error code is 3.
        if (this.mNetworkErrorDialog == null || !this.mNetworkErrorDialog.isShowing()) {
            if (this.mNetworkErrorDialog == null) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this, -2);
                builder.setTitleRes(2131822288);
                builder.setSubTitleText(getString(2131820631));
                builder.setNegativeButtonRes(2131822569, new UpgradeActionListener(this, 2));
                this.mNetworkErrorDialog = builder.create();
                this.mNetworkErrorDialog.setCanceledOnTouchOutside(false);
            }
            if (this.mBtDevice != null || errorCode == 3) {
                this.mNetworkErrorDialog.show();
            }
        }
    }

    public final void showDownloadError() {
        try {
            // Besides showing the dialog, this re-enables the button with the download label so
            // the user can retry. Exceptions, such as showing a dialog while the window is gone,
            // are only logged.
            if (this.mDownloadErrorDialog == null || !this.mDownloadErrorDialog.isShowing()) {
                setButtonText(getString(2131822317));
                setButtonEnabled(true);
                if (this.mDownloadErrorDialog == null) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
                    builder.setTitleRes(2131822315);
                    builder.setSubTitleText(getString(2131821791));
                    builder.setPositiveButtonRes(2131821546, new UpgradeActionListener(this, 0));
                    builder.setNegativeButtonRes(2131820747, new UpgradeActionListener(this, 1));
                    this.mDownloadErrorDialog = builder.create();
                }
                this.mDownloadErrorDialog.setCanceledOnTouchOutside(false);
                this.mDownloadErrorDialog.show();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "showDownloadError", e);
        }
    }

    public final void showUpdateDialog() {
        // Cancels any download for this package before prompting. If the prompt is already
        // showing, it is dismissed and then shown again. Otherwise a new dialog replaces the
        // field.
        ComponentHub instance = ComponentHub.getInstance(this.context);
        instance.cancelDownload2(this.mPackageName);
        if (this.mInstallDialog != null && this.mInstallDialog.isShowing()) {
            this.mInstallDialog.dismiss();
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -2);
            builder.setTitleRes(2131821790);
            AlertDialogBuilder builder2 = builder.setMessageRes(2131821760).addCheckBox();
            // The same checkbox goes to both the positive and the negative listener, so either
            // choice can read its state.
            TextColorCheckBox instance2 = builder2.checkBoxHolder.checkBox;
            builder2.setPositiveButtonRes(2131820756, new UpgradeDialogClickListener(this, instance2, 0));
            builder2.setNegativeButtonRes(2131820747, new UpgradeDialogClickListener(this, instance2, 1));
            this.mInstallDialog = builder2.create();
            this.mInstallDialog.setCanceledOnTouchOutside(false);
        }
        this.mInstallDialog.show();
    }

    public final void showMobileDataDialog() {
        // Built once and reused. It is shown only when not already showing, and it cannot be
        // dismissed by touching outside.
        if (this.mMobileDataDialog == null || !this.mMobileDataDialog.isShowing()) {
            if (this.mMobileDataDialog == null) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
                builder.setTitle2(getString(2131821335));
                builder.setSubTitleText(getString(2131821339));
                builder.setPositiveButton2(getString(2131821338), new UpgradeActionListener(this, 3));
                builder.setNegativeButton2(getString(2131820747), new UpgradeActionListener(this, 4));
                this.mMobileDataDialog = builder.create();
                this.mMobileDataDialog.setCanceledOnTouchOutside(false);
            }
            this.mMobileDataDialog.show();
        }
    }
}
