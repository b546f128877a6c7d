/*
 * Runs the earbud firmware upgrade screen. onCreate inflates the data-bound layout, styles its
 * text and toolbar, and binds an adapter service. It then wires three objects that reference each
 * other: an UpgradeController that caches dialogs, an UpgradeRepository subscribed to two async
 * requests, and an UpgradeViewModel bound to the layout. The target Bluetooth device comes from
 * the launch intent, and without one the activity finishes. initData reads error codes and OTA
 * state from the current intent, whether it came from launch, recreation or onNewIntent, and shows
 * the matching error dialog. onDestroy releases the subscriptions, receiver, service binding,
 * queued handler work and EventBus registration made in onCreate.
 */
package com.vivo.tws.upgrade.activity;

import app.animation6.EffectStateHolder;
import app.compat.CachedBondStateAndName;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import db.EarphoneSetDataEvent;
import app.delegate.ClickDispatcher;
import app.theme2.ViewDisplayUtils;
import app.dalvaria.ui.MultiRoleReceiver;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.handler.ClickListenerHelper;
import logutil.TwsLogUtils;
import app.dalvaria.ui.ItemClickListener;
import app.melrilia.SettingsBitmapBean;
import app.upgrade.repository.ResponseSubscriber;
import app.upgrade.repository.UpgradeRepository;
import app.scroll.SpringEffectHelper;
import service.connection.ActivityHelper;
import app.tasks.ConfigResponseCallback;
import app.tasks.DevicePicRunnable;
import app.tasks.PropertyListener;
import app.tasks.UpgradeController;
import app.tasks.UpgradeDialogListener;
import toolbar.ToolbarMenuItem;
import app.upgrade4.UpgradeViewModel;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import vipc.VipcHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.preference.LogJoiner;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.google.gson.Gson;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.ui.R;
import com.vivo.tws.ui.databinding.ActivityUpgradeBinding;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;

import org.greenrobot.eventbus.ThreadMode;

public class UpgradeActivity extends TwsBaseActivity {
    public static final int DEFAULT_ERROR_CODE;
    private static final String TAG = "_UpgradeActivity";
    public ActivityUpgradeBinding binding;
    public UpgradeActivity activity;
    public Bitmap cachedBitmap;
    public String deviceExhibit;
    public UpgradeController dialogManager;
    public ImageView illustrationView;
    public boolean isAlive;
    /**
     * Cleared by resetDialogs together with the pending message 101.
     */
    public boolean isUpdating;
    public EffectStateHolder loader;
    public TwsConfig.TwsConfigBean twsConfig;
    public UpgradeViewModel upgradeViewModel;
    public UpgradeRepository otaViewModel;
    public VToolbar toolbar;
    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * one.
     */
    public static long lastCheckTime = 0;
    /**
     * Used as a Handler. resetDialogs removes its message 101, applyImageStyle posts image work to
     * it, and onDestroy drops everything still queued.
     */
    public final ClickListenerHelper  uiHandler = new ClickListenerHelper(6, this);
    /**
     * Registered in onCreate for adapter state, A2DP and headset connection, and connectivity
     * broadcasts. Unregistered in onDestroy.
     */
    public final MultiRoleReceiver bluetoothStateReceiver = new MultiRoleReceiver(6, this);
    /**
     * Bound to the adapter service in onCreate and unbound in onDestroy; both calls catch and log
     * their own failures.
     */
    public final ActivityHelper adapterServiceConnection = new ActivityHelper(1);

    static {
        DEFAULT_ERROR_CODE = 0;
    }

    /**
     * Static helper taking the activity as an argument. It cancels a queued message 101, clears
     * isUpdating, and hides the confirm dialog if it is on screen.
     */
    public static void resetDialogs(UpgradeActivity upgradeActivity) {
        Handler handler = upgradeActivity.uiHandler;
        if (handler.hasMessages(101)) {
            handler.removeMessages(101);
        }
        upgradeActivity.isUpdating = false;
        UpgradeController upgradeController = upgradeActivity.dialogManager;
        // confirmDialog stays null until a confirm dialog has been created, hence the null check
        // before isShowing.
        VDialog vDialog = (VDialog) upgradeController.confirmDialog;
        if (vDialog != null && vDialog.isShowing()) {
            ((VDialog) upgradeController.confirmDialog).dismiss();
        }
    }

    @Override
    public final boolean needApplyScrollViewBottomPadding() {
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        LogJoiner.n(new StringBuilder("onConfigurationChanged"), configuration.screenWidthDp, TAG);
        super.onConfigurationChanged(configuration);
        // The dimension resource can resolve to a different value in the new configuration, so it
        // is read again. requestLayout makes the new max width take effect.
        int dimension = (int) getResources().getDimension(R.dimen.upgrade_illustration_width);
        ImageView imageView = this.illustrationView;
        imageView.setMaxWidth(dimension);
        imageView.requestLayout();
        ViewUtils.applyButtonLayoutParams(this, this.binding.downloadBtn);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TwsLogUtils.logInfo(TAG, "onCreate , savedInstanceState == " + bundle);
        // Inflates the layout and returns its binding. This must happen before any findViewById or
        // binding field access below.
        this.binding = (ActivityUpgradeBinding) DataBindingUtil.setContentView(this, R.layout.activity_upgrade);
        this.activity = this;
        // Over-scroll is forced on so the spring effect added next has something to animate.
        this.binding.scInstallDesc.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        SpringEffectHelper.setSpringEffectOnView(this, true, this.binding.scInstallDesc);
        TextView textView = (TextView) findViewById(R.id.device_name);
        TextView textView2 = (TextView) findViewById(R.id.upgrade_version_info);
        TextView textView3 = (TextView) findViewById(R.id.empty_tip);
        textView.setTypeface(TypefaceUtils.getTypeface(75));
        textView2.setTypeface(TypefaceUtils.getTypeface(60));
        textView3.setTypeface(TypefaceUtils.getTypeface(60));
        this.binding.versionName.setTypeface(TypefaceUtils.getMediumTypeface());
        this.binding.checkingUpdate.setTypeface(TypefaceUtils.getMediumTypeface());
        this.binding.downloadText.setTypeface(TypefaceUtils.getTypeface(60));
        TextView textView4 = this.binding.versionName;
        this.illustrationView = (ImageView) findViewById(R.id.illustration);
        ViewUtils.applyTextPrimaryColor(textView);
        ViewUtils.applyTextPrimaryColor(textView2);
        ViewUtils.applyTextPrimaryColor(this.binding.versionName);
        ViewUtils.applyTextPrimaryColor(this.binding.checkingUpdate);
        ViewUtils.applyTextPrimaryColor(this.binding.upgradeLog);
        ViewUtils.applyTextPrimaryColor(this.binding.installTipsLog);
        ViewUtils.applyTextPrimaryColor(this.binding.updateTips);
        ViewUtils.applyTextPrimaryColor(this.binding.installTips);
        ViewUtils.applyTextPrimaryColor(this.binding.newVersionSize);
        TextView textView5 = this.binding.downloadText;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.parent_layout);
        int dpToPx = CommonUtilsAliases.s(this, 0.0F);
        // Horizontal padding uses the converted value from the line above. Top padding is the
        // toolbar's measured height plus an offset, and the existing bottom padding is kept.
        linearLayout.setPadding(dpToPx, TwsTitleView.toolbarMeasureHeight + ViewDisplayUtils.getButtonDimensionOffset(), dpToPx, linearLayout.getPaddingBottom());
        setScrollViewByChild(null, (NestedScrollView) findViewById(R.id.sc_install_desc));
        int dimension = (int) getResources().getDimension(R.dimen.upgrade_illustration_width);
        this.illustrationView.setMaxWidth(dimension);
        this.illustrationView.requestLayout();

        VToolbar toolbar = (VToolbar) findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setTitle(getString(R.string.upgrade_activity_title));
        ViewUtils.setToolbarTitleStyle(this.toolbar);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationOnClickListener(new ClickDispatcher(12, this));
        this.toolbar.o(3861, 65521, 65535);
        // The popup view may not exist, so its content description is only set when it is present.
        if (this.toolbar.getPopupView() != null) {
            this.toolbar.getPopupView().setContentDescription(getString(R.string.settings_button_description));
        }
        Intent intent = new Intent();
        // Explicit component in this app's own package. BIND_AUTO_CREATE starts the service if it
        // is not already running.
        intent.setComponent(new ComponentName(this.activity.getPackageName(), "com.android.vivo.tws.weldezo.service.VivoAdapterService"));
        try {
            // A failed bind is only logged, and the screen keeps loading without the service.
            this.activity.bindService(intent, this.adapterServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "bind service failed", e);
        }
        UpgradeActivity hostActivity = this.activity;
        // Every dialog slot starts null. The show methods below create each dialog lazily and
        // store it back here, so later calls can reuse, dismiss or test it.
        UpgradeController dialogController = new UpgradeController();
        dialogController.upgradeErrorDialog = null;
        dialogController.connectionErrorDialog = null;
        dialogController.progressDialog = null;
        dialogController.downloadErrorDialog = null;
        dialogController.confirmDialog = null;
        dialogController.storageErrorDialog = null;
        dialogController.context = hostActivity;
        dialogController.activity = this;
        this.dialogManager = dialogController;
        ActivityUpgradeBinding activityUpgradeBinding = this.binding;
        UpgradeRepository repository = new UpgradeRepository();
        // Versions start as empty strings rather than null.
        repository.firmwareVersion = "";
        repository.latestVersion = "";
        this.otaViewModel = repository;
        repository.activity = this;
        // First of two async requests to the third-party app channel. The ResponseSubscriber tag 0
        // here and tag 1 below tell the repository which reply it is handling.
        repository.deviceCallback = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "");
        repository.deviceCallback.onSubscribe(new ResponseSubscriber(repository, 0));
        // Second request, on the OTA feature with action 2 and an empty body. Both calls are
        // unsubscribed in onDestroy.
        repository.infoCallback = Request.obtain("com.vivo.tws.third.app", "ota_feature").action(2).body("").asyncCall();
        repository.infoCallback.onSubscribe(new ResponseSubscriber(repository, 1));
        UpgradeRepository upgradeRepository = this.otaViewModel;
        // The view model and repository hold references to each other, and the view model also
        // points back at this activity.
        UpgradeViewModel viewModel = new UpgradeViewModel();
        viewModel.repository = upgradeRepository;
        upgradeRepository.viewModel = viewModel;
        viewModel.activity = this;
        // Sets the layout's status variable, so binding expressions read from this view model.
        activityUpgradeBinding.setStatus(viewModel);
        try {
            Intent intent2 = getIntent();
            if (intent2 != null) {
                // Looks up the device in two steps: first the parcelable bt_device extra, then the
                // deviceAddress string resolved through the default adapter.
                BluetoothDevice parcelableExtra = (BluetoothDevice) intent2.getParcelableExtra("bt_device");
                if (parcelableExtra == null) {
                    String stringExtra = intent2.getStringExtra("deviceAddress");
                    if (!TextUtils.isEmpty(stringExtra)) {
                        // An invalid address makes getRemoteDevice throw. A device without
                        // Bluetooth has no default adapter. Both failures land in the catch below,
                        // which finishes the activity.
                        parcelableExtra = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(stringExtra);
                    }
                }
                if (parcelableExtra != null) {
                    viewModel.updateDeviceName(parcelableExtra, intent2.getStringExtra("device_name_config"));
                } else {
                    TwsLogUtils.logWarning(TAG, "no device");
                    // finish() does not end onCreate. The later checks of upgradeViewModel.device
                    // keep the rest of setup from using a missing device.
                    finish();
                }
            } else {
                TwsLogUtils.logWarning(TAG, "no device");
                finish();
            }
        } catch (Exception e2) {
            TwsLogUtils.logErrorWithThrowable(TAG, "initViewModel error!", e2);
            finish();
        }
        // Assigned after the try block, so it is set even when device lookup failed. The code
        // below and onDestroy can dereference it.
        this.upgradeViewModel = viewModel;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A failed registration is ignored. onDestroy tolerates the matching unregister failing.
        try {
            registerReceiver(this.bluetoothStateReceiver, intentFilter);
        } catch (Exception e) {
        }
        // initData and the config request only run when a device was resolved.
        if (this.upgradeViewModel.device != null) {
            // Carry the OTA state saved before recreation over into the intent read by initData.
            if (bundle != null) {
                String otaState = bundle.getString("ota_state");
                if (!TextUtils.isEmpty(otaState)) {
                    TwsLogUtils.logInfo(TAG, "onCreate savedInstanceState, otaState == " + otaState);
                    // The JSON is stored as a CharSequence extra because initData reads
                    // "ota_state" with getCharSequenceExtra.
                    Bundle stateBundle = new Bundle();
                    stateBundle.putCharSequence("ota_state", otaState);
                    getIntent().putExtras(stateBundle);
                }
            }
            initData();
        }
        // Lets this activity react to property changes on the view model.
        this.upgradeViewModel.addOnPropertyChangedCallback(new PropertyListener(this));
        // The toolbar's one item is the settings button: it opens the upgrade settings screen.
        this.toolbar.setMenuItemClickListener(item -> {
            // Delegates to an ItemClickListener with placeholder arguments (null views, position
            // 0, id 0). The lambda returns true for every item.
            new ItemClickListener(1, this).onItemClick(null, null, 0, 0L);
            return true;
        });
        BluetoothDevice device = this.upgradeViewModel.device;
        if (device != null) {
            // Asks the config feature for the device's config, keyed by its address and its cached
            // Bluetooth name. ConfigResponseCallback receives the reply.
            VipcHelper.sendRequest(VipcHelper.createRequest("config_feature", "get_config_by_name", device.getAddress(), CachedBondStateAndName.getInstance().getBluetoothName(this.upgradeViewModel.device)),
                    new ConfigResponseCallback(this));
        }
        VToolbar vToolbar = this.toolbar;
        String description = getBaseContext().getString(2131820674);
        // The first menu item may be absent. When it exists, the same text goes both to its stored
        // description and to its view.
        ToolbarMenuItem menuItem = vToolbar.u(0);
        if (menuItem != null) {
            menuItem.contentDescription = description;
            WidgetViewUtils.C(menuItem.menuView, description);
        }
        // Registered last and unregistered at the end of onDestroy. Events arrive on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TwsLogUtils.logInfo(TAG, "onDestroy ");
        UpgradeRepository repository = this.otaViewModel;
        // Drops the repository's reference to this activity before its async calls are
        // unsubscribed and its handler is cleared.
        repository.activity = null;
        AsyncCall v5call = repository.deviceCallback;
        if (v5call != null) {
            v5call.unSubscribe();
        }
        AsyncCall upCallerCall = repository.infoCallback;
        if (upCallerCall != null) {
            upCallerCall.unSubscribe();
        }
        // The repository's handler may never have been created. Passing null removes every
        // callback and message it holds.
        Handler handler = repository.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            // unregisterReceiver throws if registration had failed in onCreate, so the exception
            // is swallowed.
            unregisterReceiver(this.bluetoothStateReceiver);
        } catch (Exception e) {
        }
        // Prevents queued DevicePicRunnable posts or message 101 from running after the activity
        // is destroyed.
        this.uiHandler.removeCallbacksAndMessages(null);
        try {
            // Unbinding throws if the bind in onCreate had failed; the error is logged.
            this.activity.unbindService(this.adapterServiceConnection);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "unbind adapter service failed", e);
        }
        Bitmap bitmap = this.cachedBitmap;
        // The cached bitmap is recycled only if it exists and has not already been recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }
        this.isAlive = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives earbud status changes delivered through EventBus. A null event or one without a
     * status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarphoneSetDataEvent(EarphoneSetDataEvent earphoneSetDataEvent) {
        if (earphoneSetDataEvent == null) {
            return;
        }
        EarbudStatus earbudStatus = earphoneSetDataEvent.earbudStatus;
        if (earbudStatus != null) {
            boolean infoFromEarBud = earbudStatus.getInfoFromEarBud();
            int i = earphoneSetDataEvent.eventType;
            // A status reported by the earbud whose own MAC or peer MAC equals this device's
            // address means the device is reachable again, so a visible connection error dialog is
            // closed.
            if (infoFromEarBud && this.upgradeViewModel.device != null && earphoneSetDataEvent.earbudStatus.getAttr() != null && (earphoneSetDataEvent.earbudStatus.getAttr().getMac().equals(this.upgradeViewModel.device.getAddress()) || earphoneSetDataEvent.earbudStatus.getAttr().getPeer().equals(this.upgradeViewModel.device.getAddress()))) {
                UpgradeController upgradeController = this.dialogManager;
                VDialog vDialog = (VDialog) upgradeController.connectionErrorDialog;
                if (vDialog != null && vDialog.isShowing()) {
                    ((VDialog) upgradeController.connectionErrorDialog).dismiss();
                }
            }
            // A status not from the earbud closes the screen unless its event type is 1, 3 or 5,
            // or a connection error dialog is showing. For example, type 2 with no dialog calls
            // finish, while type 3 keeps the screen open.
            if (!infoFromEarBud && !(1 == i || 3 == i || i == 5)) {
                VDialog vDialog2 = (VDialog) this.dialogManager.connectionErrorDialog;
                if (vDialog2 == null || !vDialog2.isShowing()) {
                    finish();
                }
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        TwsLogUtils.logInfo(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent must come first, because initData reads getIntent and would otherwise see the
        // previous intent.
        setIntent(intent);
        initData();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each time the screen comes back to the foreground, the repository re-evaluates its smart
        // OTA dialog.
        UpgradeViewModel upgradeViewModel = this.upgradeViewModel;
        if (upgradeViewModel != null) {
            UpgradeRepository updateChecker = upgradeViewModel.repository;
            if (updateChecker != null) {
                updateChecker.updateSmartOtaDialog();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Gson writes a null otaState as the text null. That text is not empty, so onCreate still
        // copies it into the intent on recreation.
        String json = new Gson().toJson(this.otaViewModel.otaState);
        bundle.putString("ota_state", json);
        TwsLogUtils.logInfo(TAG, "onSaveInstanceState , otaState == " + json);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onScrollBottomCalculated(float f) {
        super.onScrollBottomCalculated(f);
        // The download button's ambient light layer is on only for a positive value; 0 or a
        // negative value turns it off.
        this.binding.downloadBtn.setAmbientLightLayerEnabled(f > 0.0F);
    }

    /**
     * Shows the download-failed dialog built by the controller. The dialog is created once, then
     * reused on later calls.
     */
    public final void showDownloadError() {
        String string = getString(R.string.upgrade_network_error_download_fail_title);
        String string2 = getString(R.string.upgrade_network_error_download_fail, this.upgradeViewModel.deviceName);
        UpgradeController upgradeController = this.dialogManager;
        try {
            // A visible dialog is dismissed first, so the show below runs again on the cached
            // instance.
            VDialog vDialog = (VDialog) upgradeController.downloadErrorDialog;
            if (vDialog != null && vDialog.isShowing()) {
                ((VDialog) upgradeController.downloadErrorDialog).dismiss();
            }
            // The first call builds the dialog. Later calls skip building, so the message keeps
            // the device name from that first call.
            if (((VDialog) upgradeController.downloadErrorDialog) == null) {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder((UpgradeActivity) upgradeController.context, -1);
                alertDialogBuilder.setTitle2(string);
                alertDialogBuilder.setSubTitleText(string2);
                // Cancel and Retry report codes 2 and 3 to the controller's listener. Any failure
                // while building or showing is logged, not thrown.
                alertDialogBuilder.setNegativeButtonRes(R.string.str_cancel, new UpgradeDialogListener(upgradeController, 2));
                alertDialogBuilder.setPositiveButtonRes(R.string.retry, new UpgradeDialogListener(upgradeController, 3));
                upgradeController.downloadErrorDialog = alertDialogBuilder.create();
            }
            ((VDialog) upgradeController.downloadErrorDialog).show();
            FontCallbackAndHelpers.W((VDialog) upgradeController.downloadErrorDialog);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("UpgradeActivity", "showDownloadError", e);
        }
    }

    /**
     * Maps an install error code to a dialog. Codes 1 and 10 get a retry dialog at the end. Code 4
     * reuses the connection error dialog. Code 9 reuses the off-market version dialog. Codes 5–8
     * and 11 get a fresh single-OK dialog, and any other code gets network-error text with Cancel
     * and a second button.
     */
    public final void showUpgradeError(int i) {
        String string = getString(R.string.upgrade_network_error_title);
        String string2 = getString(R.string.upgrade_network_error_message, this.upgradeViewModel.deviceName);
        LogJoiner.h(i, "handleInstallFailed , error == ", TAG);
        // Defaults used by the generic dialog: network-error title and message with a Cancel
        // button. The cases below override them.
        int negativeButtonRes = R.string.str_cancel;
        // Error codes 1 and 10 get the retry dialog below; every other code is handled here.
        if (i != 1 && i != 10) {
            // Stays -1 except in the default branch, which is the only path that adds a positive
            // button.
            int positiveButtonRes = -1;
            switch (i) {
                case 4: {
                    // Code 4 shows the controller's connection error dialog and returns, so the
                    // generic dialog below is never built for it.
                    UpgradeViewModel upgradeViewModel = this.upgradeViewModel;
                    UpgradeController upgradeController = this.dialogManager;
                    String name = upgradeViewModel.deviceName;
                    Context context = (UpgradeActivity) upgradeController.context;
                    String string3 = context.getString(R.string.upgrade_connect_error_title);
                    String string4 = context.getString(R.string.upgrade_connect_error_message, name);
                    try {
                        VDialog vDialog = (VDialog) upgradeController.connectionErrorDialog;
                        if (vDialog != null && vDialog.isShowing()) {
                            ((VDialog) upgradeController.connectionErrorDialog).dismiss();
                        }
                        // Built only once, so later code-4 errors reuse the first dialog and the
                        // device name shown in it.
                        if (((VDialog) upgradeController.connectionErrorDialog) == null) {
                            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, -2);
                            alertDialogBuilder.setTitle2(string3);
                            alertDialogBuilder.setSubTitleText(string4);
                            // Its only button is OK, which reports code 5 to the controller.
                            alertDialogBuilder.setNegativeButtonRes(R.string.OK, new UpgradeDialogListener(upgradeController, 5));
                            upgradeController.connectionErrorDialog = alertDialogBuilder.create();
                        }
                        ((VDialog) upgradeController.connectionErrorDialog).show();
                        FontCallbackAndHelpers.W((VDialog) upgradeController.connectionErrorDialog);
                        return;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("UpgradeActivity", "showConnectionErrorDialog", e);
                        return;
                    }
                }
                // Cases 5 through 8 replace only the message and turn the negative button into OK.
                // For example, code 7 shows the low-battery text with one OK button.
                case 5:
                    string2 = getString(R.string.upgrade_disk_error_text);
                    negativeButtonRes = R.string.OK;
                    break;
                case 6:
                    string2 = getString(R.string.common_data_error);
                    negativeButtonRes = R.string.OK;
                    break;
                case 7:
                    string2 = getString(R.string.upgrade_lowbattery_error_text);
                    negativeButtonRes = R.string.OK;
                    break;
                case 8:
                    string2 = getString(R.string.upgrade_unmatched_error);
                    negativeButtonRes = R.string.OK;
                    break;
                // Code 9 returns early if its dialog is already visible. Otherwise it builds the
                // dialog once, caches it in storageErrorDialog and shows it.
                case 9: {
                    String string5 = getString(R.string.off_market_version_title);
                    String message = getString(R.string.upgrade_miss_match, this.upgradeViewModel.deviceName);
                    UpgradeController dialogController = this.dialogManager;
                    VDialog vDialog = (VDialog) dialogController.storageErrorDialog;
                    // Unlike the other cached dialogs, a visible one is left as is instead of
                    // being dismissed and shown again.
                    if (vDialog != null && vDialog.isShowing()) {
                        return;
                    }
                    if (((VDialog) dialogController.storageErrorDialog) == null) {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder((UpgradeActivity) dialogController.context, -2);
                        alertDialogBuilder.setTitle2(string5);
                        alertDialogBuilder.setSubTitleText(message);
                        alertDialogBuilder.setNegativeButtonRes(R.string.OK, new UpgradeDialogListener(dialogController, 8));
                        dialogController.storageErrorDialog = alertDialogBuilder.create();
                    }
                    ((VDialog) dialogController.storageErrorDialog).show();
                    FontCallbackAndHelpers.W((VDialog) dialogController.storageErrorDialog);
                    return;
                }
                // Code 11 replaces both title and message and uses a single OK button.
                case 11:
                    string = getString(2131822388);
                    string2 = getString(2131822386);
                    negativeButtonRes = R.string.OK;
                    break;
                // Any unlisted code keeps the network-error title and message and gets a second
                // button. For example, code 0 or 3 shows Cancel plus that button.
                default:
                    positiveButtonRes = 2131821547;
                    break;
            }
            // The generic dialog is built fresh on each call after the controller's current dialog
            // is dismissed, and it replaces upgradeErrorDialog.
            UpgradeController errorController = this.dialogManager;
            try {
                errorController.dismissCurrentDialog();
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder((UpgradeActivity) errorController.context, -2);
                alertDialogBuilder.setTitle2(string);
                alertDialogBuilder.setSubTitleText(string2);
                alertDialogBuilder.setNegativeButtonRes(negativeButtonRes, new UpgradeDialogListener(errorController, 6));
                // positiveButtonRes is only positive in the default branch; every other case
                // leaves -1 and gets just one button.
                if (positiveButtonRes > 0) {
                    alertDialogBuilder.setPositiveButtonRes(positiveButtonRes, new UpgradeDialogListener(errorController, 7));
                }
                VDialog errorDialog = alertDialogBuilder.create();
                errorController.upgradeErrorDialog = errorDialog;
                // After showing, the message view is set to high-quality line breaking (1) and
                // normal hyphenation frequency (1).
                errorDialog.show();
                ((VDialog) errorController.upgradeErrorDialog).controller.messageView.setBreakStrategy(1);
                ((VDialog) errorController.upgradeErrorDialog).controller.messageView.setHyphenationFrequency(1);
                FontCallbackAndHelpers.W((VDialog) errorController.upgradeErrorDialog);
                VDialog shownDialog = (VDialog) errorController.upgradeErrorDialog;
                // If the dialog is still not visible after the first show, it is shown and styled
                // again.
                if (shownDialog != null && !shownDialog.isShowing()) {
                    ((VDialog) errorController.upgradeErrorDialog).show();
                    FontCallbackAndHelpers.W((VDialog) errorController.upgradeErrorDialog);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("UpgradeActivity", "showUpgradeError", e);
            }
            return;
        }
        // Retry path for codes 1 and 10: a network-error title with a device-specific message set
        // through setMessageSequence.
        String retryMessage = getString(2131822378, this.upgradeViewModel.deviceName);
        UpgradeController dialogController2 = this.dialogManager;
        // One listener instance, reporting code 4, serves both the Retry and Cancel buttons.
        UpgradeDialogListener listener = new UpgradeDialogListener(dialogController2, 4);
        try {
            // Any dialog the controller is currently showing is closed before the new one replaces
            // upgradeErrorDialog.
            dialogController2.dismissCurrentDialog();
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder((UpgradeActivity) dialogController2.context, -2);
            alertDialogBuilder.setTitle2(string);
            AlertDialogBuilder messageBuilder = alertDialogBuilder.setMessageSequence(retryMessage);
            messageBuilder.setPositiveButtonRes(R.string.retry, listener);
            messageBuilder.setNegativeButtonRes(R.string.str_cancel, listener);
            VDialog retryDialog = messageBuilder.create();
            dialogController2.upgradeErrorDialog = retryDialog;
            retryDialog.show();
            FontCallbackAndHelpers.W((VDialog) dialogController2.upgradeErrorDialog);
            VDialog shownDialog = (VDialog) dialogController2.upgradeErrorDialog;
            if (shownDialog != null && !shownDialog.isShowing()) {
                ((VDialog) dialogController2.upgradeErrorDialog).show();
                FontCallbackAndHelpers.W((VDialog) dialogController2.upgradeErrorDialog);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("UpgradeActivity", "showUpgradeError", e);
        }
    }

    /**
     * Reads the current intent in a fixed order. It syncs OTA state first, then an upgrade error
     * code, then a download error code, and finally, if the launch came from a notification, it
     * hands the OTA text to the repository. Any exception on this path finishes the activity.
     */
    public final void initData() {
        if (getIntent() != null) {
            try {
                Intent intent = getIntent();
                int intExtra = intent.getIntExtra("upgrade_error_code", -1);
                boolean booleanExtra = intent.getBooleanExtra("extra_is_from_notification", false);
                // Read as a CharSequence because onCreate restores saved state with
                // putCharSequence. It can be null when neither the launch nor recreation supplied
                // one.
                CharSequence charSequenceExtra = intent.getCharSequenceExtra("ota_state");
                TwsLogUtils.logInfo(TAG, "initData , upgrade_errorInt == " + intExtra + ", otaStateStr = " + charSequenceExtra);
                // State is synced before any error check, so every path below sees the restored
                // OTA state.
                this.upgradeViewModel.syncOtaState(charSequenceExtra);
                // -1 marks a missing extra, and 0 is a real code. If both extras are present, say
                // upgrade code 7 and download code 0, only the upgrade error dialog is shown.
                if (intExtra >= 0) {
                    showUpgradeError(intExtra);
                    return;
                }
                // Read only when no upgrade error code was present.
                int intExtra2 = intent.getIntExtra("download_error_code", -1);
                TwsLogUtils.logInfo(TAG, "initData , download_errorInt == " + intExtra2);
                if (intExtra2 >= 0) {
                    showDownloadError();
                    return;
                }
                // Stored only when neither error code was present.
                this.deviceExhibit = intent.getStringExtra("device_exhibit");
                // A launch that is not from a notification stops here with nothing more to do.
                if (booleanExtra) {
                    // The cast expects the extra to be a String; any other CharSequence type
                    // throws and lands in the catch, which finishes the activity.
                    this.otaViewModel.handleOtaInfoJson((String) charSequenceExtra);
                    return;
                }
                return;
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "initData error!", e);
                finish();
                return;
            }
        }
        // Without an intent, the view model is synced with an empty OTA state instead.
        this.upgradeViewModel.syncOtaState("");
    }

    /**
     * Loads the device picture asynchronously. The work goes through the handler, so onDestroy can
     * drop it if it has not run yet.
     */
    public final void applyImageStyle(ImageView imageView, SettingsBitmapBean settingsBitmapBean) {
        // A null bean counts as no online bitmap needed.
        boolean z = settingsBitmapBean != null && settingsBitmapBean.needOnlineBitmap;
        DevicePicRunnable devicePicRunnable = new DevicePicRunnable(this, imageView, z);
        // Runs later on the handler's thread rather than inside this call.
        this.uiHandler.post(devicePicRunnable);
    }
}
