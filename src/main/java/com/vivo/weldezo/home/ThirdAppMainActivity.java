/*
 * Main screen that lists bonded Bluetooth devices through BondDeviceAdapter and sends the user on
 * to settings, scanning and device detail screens. loadData binds the views, sets up the list,
 * shows the bottom permission bar while Bluetooth permissions are missing, and registers
 * receivers. setupViews then attaches click handlers and processes the launch intent, and
 * onNewIntent processes later intents the same way. ThirdAppMainPresenter, supplied by
 * createDialogController, is read back through the presenter field: onStart refreshes its bonded
 * devices, and onResume and onPause schedule and cancel message 101 on its handler. Permission
 * outcomes come back through showPermissionDialog and handlePermissionResult.
 */
package com.vivo.weldezo.home;

import anim.AnimCallback;

import callback.ActionRunnable;
import callback.BaseThirdAppActivity;
import callback.DialogClickListener;

import ui.decoration.GridSpacingDecoration;
import ui.decoration.VerticalSpacingDecoration;

import app.dalvaria.ui.MultiRoleReceiver;

import app.features.boot.BootStateBase;

import thirdapp.BondDeviceAdapter;
import thirdapp.BondDeviceEntity;
import thirdapp.FadeOutCallback;
import thirdapp.ThirdAppActivityHolder;
import thirdapp.ThirdAppMainPresenter;
import thirdapp.ThirdAppMainView;

import app.json.CommonUtils;

import app.theme2.ViewDisplayUtils;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import logging.StatusLogger;

import app.jovi.RomVersionUtils;

import tws.notifier.ServiceBridge;

import logutil.TwsLogUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.preference.LogJoiner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.widget.button.VButton;
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;
import com.vivo.ui.base.thirdapp.util.ConnectStatus;
import com.vivo.ui.base.thirdapp.util.ReportAction;
import com.vivo.weldezo.scan.ScanActivity;
import com.vivo.weldezo.settings.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class ThirdAppMainActivity extends BaseThirdAppActivity implements ThirdAppMainView, View.OnClickListener {
    public static final int NONE = 0;
    public ImageView backView;
    public BondDeviceAdapter deviceAdapter;
    public LinearLayout mBottomLayout;
    public VButton mBtBt;
    public VButton mDeviceDetail;
    public View mNewVersionTip;
    public VButton mScanBt;
    public Group mShowAllDeviceContainer;
    public Group mShowEmptyContainer;
    public TextView mTitle;
    public TextView mTitleContent;
    public RecyclerView recyclerView;
    /**
     * Dismissed if showing and then cleared in onDestroy.
     */
    public VDialog permissionDialog2;
    public VDialog secondaryDialog;

    public BondDeviceEntity currentDevice = null;
    /**
     * Registered in loadData and unregistered in onDestroy.
     */
    public final MultiRoleReceiver mBtStateChangedReceiver = new MultiRoleReceiver(2, this);

    /**
     * Fades each view referenced by the group in or out, one child at a time. For example, with
     * display true, a child at GONE (8) is set to alpha 0, made VISIBLE (0) and faded in, while a
     * child that is already VISIBLE is left alone so its fade does not restart. With display
     * false, only visible children are faded out, through a FadeOutCallback that receives both the
     * group and the child.
     */
    public final void toggleVisibilityAnimByGroup(Group group, boolean display, boolean hasAnimation) {
        if (group != null) {
            for (int viewId : group.getReferencedIds()) {
                View child = findViewById(viewId);
                if (child != null) {
                    TwsLogUtils.logDebug("ThirdAppMainActivity", LogJoiner.c("toggleVisibilityAnimByGroup, display: ", ", child: ", display).append(child.getTag()).append(",visibility:").append(child.getVisibility()).toString());
                    if (display) {
                        if (child.getVisibility() != 0) {
                            child.setAlpha(0.0f);
                            child.setVisibility(0);
                            AnimationUtils2.fadeIn(child, new AnimCallback(this, hasAnimation, 1));
                        }
                    } else if (child.getVisibility() == 0) {
                        AnimationUtils2.fadeOut(child, false, new FadeOutCallback(this, group, child, hasAnimation));
                    }
                }
            }
            // A ConstraintLayout Group applies its visibility to every referenced view, so it is
            // set here only when showing. When hiding, the group is left as it is and the
            // per-child fade-outs do the work.
            if (display) {
                group.setVisibility(0);
            }
        }
    }

    /**
     * Each button that leads to another screen first checks the permissions it needs; if any are
     * missing, it requests them instead and does not navigate.
     */
    @Override
    @SuppressLint({"SecDev_Intent_01"})
    public void onClick(View view) {
        int id = view.getId();
        String[] bluetoothPermissions = BaseThirdAppActivity.BLUETOOTH_PERMISSIONS;
        if (vivo.appasm.vivoprivate.activity.R.id.image_back_first_page == id) {
            if (hasAllPermissions(bluetoothPermissions)) {
                startActivity(new Intent(this, (Class<?>) SettingActivity.class));
                return;
            } else {
                requestMissingPermissions(bluetoothPermissions, this);
                return;
            }
        }
        if (vivo.appasm.vivoprivate.activity.R.id.setting_bluetooth_bt == id) {
            if (!hasAllPermissions(bluetoothPermissions)) {
                requestMissingPermissions(bluetoothPermissions, this);
                return;
            } else {
                try {
                    // Asks the system to turn Bluetooth on and expects a result under request code
                    // 35. A failure to start the request, for example no activity handling the
                    // action, is logged and ignored.
                    startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 35);
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("ThirdAppMainActivity", "BluetoothAdapter.ACTION_REQUEST_ENABLE: ", e);
                    return;
                }
            }
        }
        if (vivo.appasm.vivoprivate.activity.R.id.bt_bt == id) {
            if (!TextUtils.equals("demestic", "demestic")) {
                TwsCompatUtils.startScan(this);
                return;
            }
            // Scanning needs the location permissions rather than the Bluetooth ones checked by
            // the other buttons.
            String[] permissionsLocaton = BaseThirdAppActivity.LOCATION_PERMISSIONS;
            if (hasAllPermissions(permissionsLocaton)) {
                startActivity(new Intent(this, (Class<?>) ScanActivity.class));
                return;
            } else {
                requestMissingPermissions(permissionsLocaton, this);
                return;
            }
        }
        // The bottom bar's button always re-requests the Bluetooth permissions, without checking
        // whether they are already granted.
        if (vivo.appasm.vivoprivate.activity.R.id.goto_settings == id) {
            requestMissingPermissions(bluetoothPermissions, this);
        }
    }

    /**
     * Dismisses a still-showing dialog before the window goes away. unregisterReceiver throws if
     * the receiver was never registered, for example when registration in loadData failed, so that
     * case is logged rather than crashing.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.permissionDialog2;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.permissionDialog2.dismiss();
            }
            this.permissionDialog2 = null;
        }
        try {
            unregisterReceiver(this.mBtStateChangedReceiver);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppMainActivity", "unregisterReceiver error!!", e);
        }
    }

    /**
     * A reused instance gets the same intent handling that setupViews gives to the launch intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAutoScan(intent);
        handleDeviceDetailIntent(intent);
    }

    /**
     * Cancels a pending message 101 so the presenter's handler does not process it while the
     * screen is paused; onResume schedules it again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        BootStateBase currentPresenter = this.presenter;
        if (currentPresenter == null) {
            return;
        }
        Handler handler = ((ThirdAppMainPresenter) currentPresenter).handler;
        if (handler == null || !handler.hasMessages(101)) {
            return;
        }
        handler.removeMessages(101);
    }

    /**
     * Schedules message 101 for 3000 ms later only if none is already pending, so repeated resumes
     * never queue duplicates. A missing presenter or handler skips scheduling.
     */
    @Override
    public final void onResume() {
        super.onResume();
        BootStateBase currentPresenter = this.presenter;
        if (currentPresenter == null) {
            return;
        }
        Handler handler = ((ThirdAppMainPresenter) currentPresenter).handler;
        if (handler == null || handler.hasMessages(101)) {
            return;
        }
        handler.sendEmptyMessageDelayed(101, 3000L);
    }

    /**
     * Reloads the bonded device list each time the screen becomes visible.
     */
    @Override
    public final void onStart() {
        super.onStart();
        ((ThirdAppMainPresenter) this.presenter).refreshBondDevices();
    }

    /**
     * The presenter returned here is the one that the other methods read from the presenter field
     * and cast to ThirdAppMainPresenter.
     */
    @Override
    public final BootStateBase createDialogController() {
        return new ThirdAppMainPresenter(this);
    }

    @Override
    public final int getLayoutId() {
        return vivo.appasm.vivoprivate.activity.R.layout.activity_main;
    }

    /**
     * Binds every view that setupViews and the click handlers use, so it has to run before
     * setupViews.
     */
    @Override
    public final void loadData() {
        this.backView = (ImageView) findViewById(vivo.appasm.vivoprivate.activity.R.id.image_back_first_page);
        this.mNewVersionTip = findViewById(vivo.appasm.vivoprivate.activity.R.id.settings_version_new_tip);
        this.mBtBt = (VButton) findViewById(vivo.appasm.vivoprivate.activity.R.id.setting_bluetooth_bt);
        VButton vButton = (VButton) findViewById(vivo.appasm.vivoprivate.activity.R.id.bt_bt);
        this.mScanBt = vButton;
        // The bottom margin is the system button inset plus half the stroke width, rounded up. For
        // example, a stroke of 3 px gives ceil(1.5) = 2, so an inset of 10 gives a margin of 12.
        if (vButton.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.mScanBt.getLayoutParams();
            int strokeInset = (int) Math.ceil(this.mScanBt.getStrokeWidth() / 2.0f);
            layoutParams.bottomMargin = ViewDisplayUtils.getButtonInset(this) + strokeInset;
        }
        if (!TextUtils.equals("demestic", "demestic")) {
            this.mScanBt.setText(getString(vivo.appasm.vivoprivate.activity.R.string.device_scan));
        }
        this.mShowEmptyContainer = (Group) findViewById(vivo.appasm.vivoprivate.activity.R.id.container_empty);
        TextView textView = (TextView) findViewById(vivo.appasm.vivoprivate.activity.R.id.tv_title_no_content);
        this.mTitle = textView;
        TypefaceWeightUtils.n(textView, 60);
        this.mTitleContent = (TextView) findViewById(vivo.appasm.vivoprivate.activity.R.id.tv_title_no_content_detail);
        this.mShowAllDeviceContainer = (Group) findViewById(vivo.appasm.vivoprivate.activity.R.id.container_device);
        this.recyclerView = (RecyclerView) findViewById(vivo.appasm.vivoprivate.activity.R.id.list_devices);
        // Starts hidden; handlePermissionResult shows it if the preference flag is set.
        this.mNewVersionTip.setVisibility(8);
        this.deviceAdapter = new BondDeviceAdapter(this);
        this.recyclerView.setAdapter(this.deviceAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);
        int iDpToPixel = ViewUtils.dpToPixel(this, 24.0f);
        int iDpToPixel2 = ViewUtils.dpToPixel(this, 20.0f);
        // Items get 24 dp of grid spacing on both axes plus 20 dp of vertical spacing, including
        // above the first item.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(iDpToPixel, iDpToPixel));
        VerticalSpacingDecoration verticalSpacingDecoration = new VerticalSpacingDecoration();
        verticalSpacingDecoration.includeTop = true;
        verticalSpacingDecoration.spacing = iDpToPixel2;
        this.recyclerView.addItemDecoration(verticalSpacingDecoration);
        this.mBottomLayout = (LinearLayout) findViewById(vivo.appasm.vivoprivate.activity.R.id.bottom_layout);
        this.mDeviceDetail = (VButton) findViewById(vivo.appasm.vivoprivate.activity.R.id.goto_settings);
        if (ViewUtils.isTabletMode()) {
            this.mBottomLayout.setBackgroundColor(ResUtils.getThemeColor(vivo.appasm.vivoprivate.activity.R.color.bottom_layout_background_color));
        }
        // The bar stays visible only while a Bluetooth permission is missing;
        // handlePermissionResult hides it once those permissions come back.
        if (hasAllPermissions(BaseThirdAppActivity.BLUETOOTH_PERMISSIONS)) {
            this.mBottomLayout.setVisibility(8);
        } else {
            this.mBottomLayout.setVisibility(0);
        }
        TypefaceWeightUtils.n((TextView) findViewById(vivo.appasm.vivoprivate.activity.R.id.tv_empty_failing), 50);
        TypefaceWeightUtils.n((TextView) findViewById(vivo.appasm.vivoprivate.activity.R.id.tv_empty), 50);
        // On API 33 and above, if the app is not an all-files storage manager, this opens the
        // system page for granting that access to this package. A failure to open that page is
        // logged at info level only.
        if (Build.VERSION.SDK_INT >= 33) {
            boolean isExternalStorageManager = Environment.isExternalStorageManager();
            StatusLogger.logResult("check storage permission,the resutlt is:", "ThirdAppMainActivity", isExternalStorageManager);
            if (!isExternalStorageManager) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    TwsLogUtils.logInfoWithThrowable("ThirdAppMainActivity", "error to request storge permission", e);
                }
            }
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.tws.btpermission.to.ui");
            RomVersionUtils.tryRegisterReceiver(this, this.mBtStateChangedReceiver, intentFilter, null, 4);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppMainActivity", "Register the receiver error!!!", e);
        }
        this.backView.setContentDescription(getBaseContext().getString(vivo.appasm.vivoprivate.activity.R.string.mime_back));
        // Screen readers reach the back button after the content title.
        this.backView.setAccessibilityTraversalAfter(vivo.appasm.vivoprivate.activity.R.id.content);
        ((TextView) findViewById(vivo.appasm.vivoprivate.activity.R.id.title_text_only)).setText(ViewUtils.getAppName());
        ((TextView) findViewById(vivo.appasm.vivoprivate.activity.R.id.content)).setText(ViewUtils.getAppName());
        ((ThirdAppMainPresenter) this.presenter).registerReceivers();
    }

    /**
     * Picks the detail screen for the device in four cases. A device that is neither on the
     * internal adapter nor routed to Bluetooth settings goes to the default action with the device
     * as a parcelable. Otherwise, if a particular companion package is installed, the advanced
     * settings action is used, again with the parcelable. If not, and the TWS app is supported,
     * the Bluetooth settings detail action is used with only the address string. In every other
     * case the default action with the parcelable is used.
     */
    public final void openDeviceDetail(BluetoothDevice bluetoothDevice, boolean autoConnect) {
        try {
            Bundle bundle = new Bundle(1);
            String action = "com.vivo.btsettings.third.app.DEVICE_DETAIL";
            if (!ServiceBridge.isInternalAdapter(bluetoothDevice) && !TwsCompatUtils.isJumpToBluetoothSettings(bluetoothDevice, this)) {
                bundle.putParcelable("device", bluetoothDevice);
            } else if (TwsCompatUtils.isPackageInstalled(this, "com.android.vivo.tws.weldezo")) {
                action = "com.vivo.tws.advanced_settings_activity";
                bundle.putParcelable("device", bluetoothDevice);
            } else if (TwsCompatUtils.isTwsAppSupported(this)) {
                action = "com.vivo.btsettings.DEVICE_DETAIL";
                bundle.putString("device_address", bluetoothDevice.getAddress());
            } else {
                bundle.putParcelable("device", bluetoothDevice);
            }
            TwsLogUtils.logInfoFormatted("ThirdAppMainActivity", "setOnItemClickListener action: %s", action);
            Intent intent = new Intent(action);
            // The arguments travel inside the settings fragment-args bundle. 268435456 is
            // FLAG_ACTIVITY_NEW_TASK, and autoConnect is sent as a top-level extra.
            intent.putExtra(":settings:show_fragment_args", bundle);
            intent.addFlags(268435456);
            intent.putExtra("autoConnect", autoConnect);
            startActivity(intent);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppMainActivity", "setOnItemClickListener EXTRA_SHOW_FRAGMENT_ARGUMENTS: ", e);
        }
    }

    /**
     * Needs loadData to have run first, because it uses the buttons and the adapter bound there.
     * The adapter's listener and callback each get their own ThirdAppActivityHolder.
     */
    @Override
    public final void setupViews() {
        this.backView.setOnClickListener(this);
        this.mBtBt.setOnClickListener(this);
        this.mScanBt.setOnClickListener(this);
        this.mDeviceDetail.setOnClickListener(this);
        BondDeviceAdapter bondDeviceAdapter = this.deviceAdapter;
        bondDeviceAdapter.listener = new ThirdAppActivityHolder(this);
        bondDeviceAdapter.callback = new ThirdAppActivityHolder(this);
        handleAutoScan(getIntent());
        handleDeviceDetailIntent(getIntent());
    }

    /**
     * Builds the dialog once and reuses it, refreshing its message on each call. Bluetooth
     * permissions take priority: a list containing BLUETOOTH_SCAN and ACCESS_FINE_LOCATION gets
     * the Bluetooth message and a retryLimit of 3. A list with only a location permission gets the
     * location message and a retryLimit of 4. A list with neither keeps the previous message and
     * retryLimit.
     */
    public final void showPermissionDialog(ArrayList arrayList) {
        if (this.permissionDialog == null) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this, -2);
            alertDialogBuilder.setTitleRes(vivo.appasm.vivoprivate.activity.R.string.alert_request_title);
            alertDialogBuilder.setNegativeButton2(getResources().getString(vivo.appasm.vivoprivate.activity.R.string.mew_tip_cancel), new DialogClickListener(0));
            alertDialogBuilder.setPositiveButton2(getResources().getString(vivo.appasm.vivoprivate.activity.R.string.mew_tip_confirm), new ActionRunnable(1, this));
            alertDialogBuilder.setNotCancelable();
            this.permissionDialog = alertDialogBuilder.create();
        }
        if (arrayList.contains("android.permission.BLUETOOTH_CONNECT") || arrayList.contains("android.permission.BLUETOOTH_SCAN")) {
            this.permissionDialog.setMessage(String.format(getResources().getString(vivo.appasm.vivoprivate.activity.R.string.alert_request_content), ViewUtils.getAppName()));
            BaseThirdAppActivity.retryLimit = 3;
        } else if (arrayList.contains("android.permission.ACCESS_COARSE_LOCATION") || arrayList.contains("android.permission.ACCESS_FINE_LOCATION")) {
            this.permissionDialog.setMessage(String.format(getResources().getString(vivo.appasm.vivoprivate.activity.R.string.alert_request_location_content), getResources().getString(vivo.appasm.vivoprivate.activity.R.string.app_name)));
            BaseThirdAppActivity.retryLimit = 4;
        }
        this.permissionDialog.setTitle(getResources().getString(vivo.appasm.vivoprivate.activity.R.string.alert_request_title));
        this.permissionDialog.setCanceledOnTouchOutside(false);
        if (!this.permissionDialog.isShowing()) {
            this.permissionDialog.show();
        }
        // The button panel's bottom margin is reset from a dimension resource on every call, after
        // show().
        View view = this.permissionDialog.controller.buttonPanel;
        if (view != null) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = getResources().getDimensionPixelOffset(vivo.appasm.vivoprivate.activity.R.dimen.alertdialog_custom_button_margin_bottom);
        }
    }

    /**
     * If AppWidgetUtils reports that this is not the first launch, the widget views are refreshed
     * and the screen finishes without reading the intent. Otherwise, an autoScan extra that is
     * true taps the scan button programmatically, which runs the same location-permission path as
     * a real tap in onClick, and then reports an unpaired, pair-action state.
     */
    public final void handleAutoScan(Intent intent) {
        try {
            if (!AppWidgetUtils.isFirstLaunch()) {
                AppWidgetUtils.refreshRemoteViews();
                finish();
                return;
            }
            if (intent != null) {
                if (intent.hasExtra("autoScan") && intent.getBooleanExtra("autoScan", false)) {
                    this.mScanBt.callOnClick();
                    AppWidgetUtils.reportDeviceState(ConnectStatus.UnPaired, ReportAction.Pair);
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppMainActivity", "handleAutoScan exception", e);
        }
    }

    /**
     * A detail jump needs both the autoConnect and device_address extras. Without them, only a
     * key_go_app extra has an effect, which is reporting a go-app state. The address is looked up
     * among bonded devices, and if no match is found nothing happens beyond the log line.
     */
    public final void handleDeviceDetailIntent(Intent intent) {
        try {
            if (!AppWidgetUtils.isFirstLaunch()) {
                AppWidgetUtils.refreshRemoteViews();
                finish();
                return;
            }
            if (intent == null || !intent.hasExtra("autoConnect") || !intent.hasExtra("device_address")) {
                if (intent != null && intent.hasExtra("key_go_app")) {
                    AppWidgetUtils.reportDeviceState(ConnectStatus.NoConnect, ReportAction.GoApp);
                    return;
                }
                return;
            }
            BluetoothDevice bluetoothDeviceFindBondedDeviceByAddress = AppWidgetUtils.findBondedDeviceByAddress(intent.getStringExtra("device_address"));
            TwsLogUtils.logInfo("ThirdAppMainActivity", "handleGotoDeviceDetailIntent:" + (bluetoothDeviceFindBondedDeviceByAddress != null));
            if (bluetoothDeviceFindBondedDeviceByAddress != null) {
                boolean booleanExtra = intent.getBooleanExtra("autoConnect", false);
                // This screen finishes before the detail screen opens. A connect state is reported
                // only when autoConnect is true.
                finish();
                openDeviceDetail(bluetoothDeviceFindBondedDeviceByAddress, booleanExtra);
                if (booleanExtra) {
                    AppWidgetUtils.reportDeviceState(ConnectStatus.Disconnect, ReportAction.Connect);
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppMainActivity", "handleGotoDeviceDetailIntent exception", e);
        }
    }

    /**
     * Shows the new-version tip if the main_new_version_tip preference is set, and hides it
     * otherwise. Bluetooth permissions take priority over location ones: a list holding
     * BLUETOOTH_SCAN and ACCESS_FINE_LOCATION only hides the bottom bar, while a list holding just
     * a location permission opens ScanActivity. Widget views are refreshed in every case,
     * including when the list is null.
     */
    public final void handlePermissionResult(List list) {
        SharedPreferences twsConfigPrefs = CommonUtils.getTwsConfigPrefs(this);
        boolean showNewVersionTip = twsConfigPrefs.getBoolean("main_new_version_tip", false);
        View view = this.mNewVersionTip;
        if (view != null) {
            view.setVisibility(showNewVersionTip ? 0 : 8);
        }
        if (list != null) {
            if (list.contains("android.permission.BLUETOOTH_CONNECT") || list.contains("android.permission.BLUETOOTH_SCAN")) {
                this.mBottomLayout.setVisibility(8);
            } else if (list.contains("android.permission.ACCESS_COARSE_LOCATION") || list.contains("android.permission.ACCESS_FINE_LOCATION")) {
                startActivity(new Intent(this, (Class<?>) ScanActivity.class));
            }
        }
        AppWidgetUtils.refreshRemoteViews();
    }
}
