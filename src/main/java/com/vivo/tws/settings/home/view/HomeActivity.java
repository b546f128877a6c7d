/*
 * Hosts the home settings screen. onCreate binds a remote adapter service, registers two broadcast
 * receivers, builds fragment arguments from whichever launch extras are present and puts
 * HomeFragment into the container. It then checks privacy consent on domestic builds and the
 * Bluetooth connect/scan permissions. Results for request code 100 reach handlePermissionResult,
 * which either broadcasts the grant or shows a permission dialog. Request code 200, when every
 * permission is granted, and request code 300, when phone-state permission is held, call
 * registerPhoneStateListener. onNewIntent repeats the argument parsing and fragment switch, and
 * onDestroy undoes the receivers, pending handler work, service binding and event bus
 * registration.
 */
package com.vivo.tws.settings.home.view;

import app.delegate.ActionDispatcher;

import app.webview.TaggedHolder;

import app.dalvaria.ui.MultiRoleReceiver;

import app.json.CommonUtils;

import app.home.presenter.HomePresenter;
import app.home.presenter.DispatchRunnable;

import home.PermissionDialogListener;
import home.PrivacyAgreementListener;
import home.HomeFragment;

import service.connection.ServiceConnectionDispatcher;

import app.callbacks.EarStatusCallback;

import callback.DialogClickListener;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import app.compat.ViewUtils;
import app.compat.AnimationUtils2;

import app.jovi.RomVersionUtils;

import app.analytics.DeviceHelper;

import app.earbud3.EarUtils;

import app.theme6.ThemeHelper;
import app.theme6.ThemeHelperHolder;

import app.bluetooth4.BluetoothConnectionManager;

import logutil.TwsLogUtils;

import account.BindAccountWhitelist;

import app.melrilia.MaintenanceTask;

import org.greenrobot.eventbus.Subscribe;

import action.DialogAction;

import vipc.helper.VipcHelper2;

import annotations.ProxyFactory;

import appfunction.AppFunctionStartActivityReceiver;

import packageinfo.DeviceIdProvider;

import region.AppContextHolder;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;
import com.vivo.tws.settings.home.bean.CloseServiceEvent;
import com.vivo.tws.settings.home.widget.BaseSettingsActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import android.app.Dialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.LogJoiner;
import androidx.preference.BasePreference;

import com.torviria.widget.toolbar.VToolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeActivity extends BaseSettingsActivity {

    /**
     * Built on the first denial in handlePermissionResult and reused on later denials.
     */
    public VDialog permissionDialog;
    /**
     * Taken from the "fromPkg" extra; finish() uses it to choose the close animation.
     */
    public String callingPackage;
    /**
     * Built lazily on the first refused request-200 result and reused afterwards, so its buttons
     * and listeners are fixed at first creation.
     */
    public VDialog retryDialog;
    /**
     * Dismissed, if showing, when a request-200 result arrives.
     */
    public Dialog dialog;
    /**
     * A non-zero value less than 500 ms old when a request-200 result arrives cancels
     * timeoutRunnable; it is then reset to 0.
     */
    public long permissionRequestTime;
    /**
     * Requested with code 100 whenever DeviceHelper reports the Bluetooth permission missing.
     */
    public static final String[] bluetoothPermissions = new String[]{
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN"};
    /**
     * Arguments handed to HomeFragment; onNewIntent does not clear it, so an intent without any
     * recognised extra reuses the previous bundle.
     */
    public Bundle mInitialArguments;
    /**
     * Carries a HomePresenter as target and a BasePreference as extra; registerPhoneStateListener
     * does nothing while this is null.
     */
    public ActionDispatcher phoneStateHelper;
    public final MultiRoleReceiver btPermissionReceiver = new MultiRoleReceiver(13, this);
    public final AppFunctionStartActivityReceiver appFunctionReceiver = new AppFunctionStartActivityReceiver();
    /**
     * Holds the ServiceConnectionDispatcher used for binding, so onDestroy can unbind the same
     * connection.
     */
    public TaggedHolder twsClient = null;

    public DispatchRunnable timeoutRunnable;
    /**
     * Every pending callback and message on this main-thread handler is cleared in onDestroy.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared listener serves both buttons of the permission dialog.
     */
    public final PermissionDialogListener dialogClickListener = new PermissionDialogListener(this, 0);

    @Override
    public final void finish() {
        super.finish();
        // The close transition is overridden only for launches whose "fromPkg" is the connect
        // center; other callers get the default animation.
        if (TextUtils.equals(this.callingPackage, "com.vivo.connbase.connectcenter")) {
            int enterRes = AnimationUtils2.getAnimResId(this, "activity_close_enter");
            int exitRes = AnimationUtils2.getAnimResId(this, "activity_close_exit");
            // Both resource ids must be non-negative; if either lookup gives a negative value, the
            // default transition stays.
            if (enterRes >= 0 && exitRes >= 0) {
                this.overridePendingTransition(enterRes, exitRes);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "onActivityResult");
        if (requestCode == 100) {
            // The permission state is read again from DeviceHelper; resultCode is not consulted.
            handlePermissionResult(DeviceHelper.hasBluetoothPermission(this));
        } else if (requestCode == 300) {
            // The phone-state listener is registered only if READ_PHONE_STATE is granted when the
            // result comes back.
            if (ProxyFactory.checkPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                registerPhoneStateListener();
            }
        }
        
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int themeMode = ThemeHelper.DEFAULT_INDEX;
        // The custom theme is applied before super.onCreate and setContentView, so the layout is
        // inflated with it.
        ThemeHelperHolder.helper.adaptCustomTheme(this);

        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        super.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(2131558431);
        Context applicationContext = getApplicationContext().getApplicationContext();
        // The client and the connection refer to each other: the connection wraps the client, and
        // the client stores the connection so onDestroy can hand it to unbindService.
        TaggedHolder client = new TaggedHolder(3, '\0');
        ServiceConnectionDispatcher serviceConnection = new ServiceConnectionDispatcher(0, client);
        client.setValue(serviceConnection);
        Intent bindIntent = new Intent();
        bindIntent.setComponent(new ComponentName("com.vivo.weldezo",
                "com.android.vivo.tws.weldezo.service.VivoAdapterService"));
        try {
            // Flag 1 is BIND_AUTO_CREATE. The binding is made on the application context, which is
            // the same context onDestroy unbinds from.
            applicationContext.bindService(bindIntent, serviceConnection, 1);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsClientApi", "bindTws failed: ", e);
        }
        // The client is stored even when binding threw, so onDestroy still tries to unbind and
        // logs that failure.
        this.twsClient = client;
        ViewGroup sw_layout = (ViewGroup) findViewById(2131362728);


        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.tws.btpermission.to.ui");
            // Registered with no broadcast permission, unlike the app-function receiver below.
            RomVersionUtils.tryRegisterReceiver(
                    this,
                    this.btPermissionReceiver,
                    intentFilter,
                    null,
                    4
            );
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(
                    HomeActivity.class.getSimpleName(),
                    "Register the receiver error!!!",
                    e
            );
        }

        try {
            IntentFilter appFunctionFilter = new IntentFilter();
            appFunctionFilter.addAction("com.vivo.tws.appfunction.action.START_ACTIVITY");
            // Flag 4 (not exported) only holds from Android 13; the signature permission keeps
            // other apps' broadcasts out before that too, whatever caller they name.
            RomVersionUtils.tryRegisterReceiver(
                    this,
                    this.appFunctionReceiver,
                    appFunctionFilter,
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",
                    4
            );
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(
                    HomeActivity.class.getSimpleName(),
                    "Register AppFunctionStartActivity receiver error!!!",
                    e
            );
        }

        Intent intent = this.getIntent();
        String fragmentName = HomeFragment.class.getName();

        try {
            // Only the first matching extra is used: the full argument bundle, then a shortcut
            // PersistableBundle giving only device_address, then a true "fromSkill" flag with a
            // device_address extra.
            if (intent.hasExtra(":settings:show_fragment_args")) {
                this.mInitialArguments = intent.getBundleExtra(":settings:show_fragment_args");
            } else if (intent.hasExtra(":settings:show_fragment_args:short_cut")) {
                PersistableBundle persistableBundle = intent.getParcelableExtra(":settings:show_fragment_args:short_cut");
                String address = persistableBundle.getString("device_address");
                this.mInitialArguments = new Bundle();
                this.mInitialArguments.putString("device_address", address);
            } else if (intent.hasExtra("fromSkill") && intent.getBooleanExtra("fromSkill", false)) {
                String address = intent.getStringExtra("device_address");
                this.mInitialArguments = new Bundle();
                this.mInitialArguments.putString("device_address", address);
            }

            // If none of the branches above set mInitialArguments, the fragment is switched in
            // with null arguments.
            if (this.mInitialArguments != null) {
                // autoConnect defaults to false when the intent lacks it.
                this.mInitialArguments.putBoolean("autoConnect", intent.getBooleanExtra("autoConnect", false));
            }
            this.callingPackage = intent.getStringExtra("fromPkg");
            // putDetailFrom does nothing for a null bundle, so this call is harmless when no
            // argument bundle was built.
            putDetailFrom(this.mInitialArguments);
            this.switchToFragment(this.mInitialArguments, fragmentName);
        } catch (Exception e) {
            // Any exception in this block, such as a null shortcut extra, skips the fragment
            // switch; the privacy and permission checks below still run.
            TwsLogUtils.logErrorWithThrowable(HomeActivity.class.getSimpleName(), "onCreate,error", e);
        }

        if (AppContextHolder.isDomestic()) {
            SharedPreferences mPrivacyDomesticSp = CommonUtils.getPrefs(this, "updater");
            // A missing key reads as -1. When the stored value equals NOT_OPERATION, the privacy
            // dialog is shown and onCreate returns before the permission check and event bus
            // registration.
            if (mPrivacyDomesticSp.getInt("operation_privacy", -1) == PrivacyDemesticDialog.NOT_OPERATION) {
                TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "disAgreeRecommendation privacy and not show operation privacy ,so show dialog");
                showPrivacyDialog(this, null);
                return;
            }
        }

        // The event bus is registered only when the permission is already held; otherwise the
        // request goes out with code 100 and the result is handled in onRequestPermissionsResult.
        if (!DeviceHelper.hasBluetoothPermission(this)) {
            TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "onCreate request permissions");
            this.requestPermissions(bluetoothPermissions, 100);
        } else {
            // This registration is what delivers CloseServiceEvent to onEvent.
            ProxyFactory.registerEventBus(this);
            TwsLogUtils.logInfo(HomeActivity.class.getSimpleName(), "onCreate , mInitialArguments == " + this.mInitialArguments);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // 清理广播接收器
        try {
            // Each receiver is unregistered in its own try block, so a failure with one does not
            // skip the other.
            RomVersionUtils.tryUnregisterReceiver(this, btPermissionReceiver);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(
                     HomeActivity.class.getSimpleName(),
                    "unRegiser receiver error!!", e
            );
        }

        try {
            RomVersionUtils.tryUnregisterReceiver(this, appFunctionReceiver);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(
                    HomeActivity.class.getSimpleName(),
                    "unRegister AppFunctionStartActivity receiver error!!", e
            );
        }

        // 清理Handler和Runnable
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including timeoutRunnable.
            mHandler.removeCallbacksAndMessages(null);
        }

        // 解绑Tws服务
        if (twsClient != null) {
            Context applicationContext = getApplicationContext();
            try {
                applicationContext.unbindService((ServiceConnectionDispatcher) twsClient.getValue());
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("TwsClientApi", "release: ", e);
            }
        }
        // Called unconditionally, although onCreate registers only on the permission-granted path.
        ProxyFactory.unregisterEventBus(this);
        BindAccountWhitelist instance = BindAccountWhitelist.INSTANCE;
        BindAccountWhitelist.assertNoBinding();
        TwsLogUtils.logInfo(HomeActivity.class.getSimpleName(), "onDestroy");
    }


    @Subscribe
    public void onEvent(CloseServiceEvent event) {
        // The task is removed first; MaintenanceTask(1) runs 100 ms later on the main thread.
        this.finishAndRemoveTask();
        getMainThreadHandler().postDelayed(new MaintenanceTask(1), 100L);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "onNewIntent");
        super.onNewIntent(intent);
        String fragmentName = HomeFragment.class.getName();

        try {
            // Same precedence as onCreate. Because mInitialArguments is not reset, a plain intent
            // keeps the old bundle: its autoConnect is overwritten from the new intent, and its
            // existing detail_from is kept.
            if (intent.hasExtra(":settings:show_fragment_args")) {
                this.mInitialArguments = intent.getBundleExtra(":settings:show_fragment_args");
            } else if (intent.hasExtra(":settings:show_fragment_args:short_cut")) {
                PersistableBundle shortcutExtras = intent.getParcelableExtra(":settings:show_fragment_args:short_cut");
                String address = shortcutExtras.getString("device_address");
                this.mInitialArguments = new Bundle();
                this.mInitialArguments.putString("device_address", address);
            } else if (intent.hasExtra("fromSkill") && intent.getBooleanExtra("fromSkill", false)) {
                String deviceAddress = intent.getStringExtra("device_address");
                this.mInitialArguments = new Bundle();
                this.mInitialArguments.putString("device_address", deviceAddress);
            }

            if (this.mInitialArguments != null) {
                this.mInitialArguments.putBoolean("autoConnect", intent.getBooleanExtra("autoConnect", false));
                this.putDetailFrom(this.mInitialArguments);
            }

            // switchToFragment executes the transaction before returning, so the new fragment is
            // the one whose toolbar is read; a null toolbar leaves mVToolbar unchanged.
            HomeFragment homeFragment = (HomeFragment) this.switchToFragment(this.mInitialArguments, fragmentName);
            VToolbar toolbar = homeFragment.toolbar;
            if (toolbar != null) {
                mVToolbar = toolbar;
            }

            if (!DeviceHelper.hasBluetoothPermission(this)) {
                TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "onNewIntent request permissions");
                // Returning here skips the closing info log; the result arrives with code 100.
                this.requestPermissions(bluetoothPermissions, 100);
                return;
            }
        } catch (Exception e) {
            // After an exception the method still falls through to the info log.
            TwsLogUtils.logErrorWithThrowable(HomeActivity.class.getSimpleName(), "onNewIntent,error:", e);
        }

        TwsLogUtils.logInfo(HomeActivity.class.getSimpleName(), "onNewIntent , mInitialArguments == " + this.mInitialArguments);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "onRequestPermissionsResult  grantResults : " + grantResults);
        if (requestCode == 200) {
            // For example, a result 300 ms after the request cancels timeoutRunnable; one 800 ms
            // after leaves it posted.
            if (this.permissionRequestTime > 0L && System.currentTimeMillis() - this.permissionRequestTime < 500L) {
                this.mHandler.removeCallbacks(this.timeoutRunnable);
                this.permissionRequestTime = 0L;
            }

            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // An empty grantResults, as when the request is interrupted, ends handling after the
            // dismiss.
            if (grantResults.length > 0) {
                ArrayList<String> noAgreePermissions = new ArrayList();

                for (int index = 0; index < grantResults.length; ++index) {
                    int grantResult = grantResults[index];
                    String permission = permissions[index];
                    // Any non-zero result counts as refused, since PERMISSION_GRANTED is 0.
                    if (grantResult != 0) {
                        noAgreePermissions.add(permission);
                    }
                }

                // When every permission is granted, the phone-state listener is registered and no
                // dialog is shown.
                if (noAgreePermissions.isEmpty()) {
                    registerPhoneStateListener();
                    return;
                }

                if (this.retryDialog == null) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(
                            this, -2
                    );
                    builder.setTitleRes(2131821469);
                    builder.setNegativeButton2(
                            this.getResources().getString(2131820802),
                            new DialogClickListener(4)
                    );
                    builder.setPositiveButton2(
                            this.getResources().getString(2131820759),
                            new PermissionDialogListener(this, 1)
                    );
                    builder.setNotCancelable();
                    this.retryDialog = builder.create();
                }

                // Message and title are set on every refusal, including for a reused dialog, with
                // the app name filled into the format string.
                this.retryDialog.setMessage(String.format(
                        this.getResources().getString(2131821873),
                        ViewUtils.getAppName()
                ));
                this.retryDialog.setTitle(this.getResources().getString(2131821469));
                this.retryDialog.setCanceledOnTouchOutside(false);
                // The isShowing check keeps a reused dialog from being shown twice.
                if (!this.retryDialog.isShowing()) {
                    this.retryDialog.show();
                }

                // The bottom margin is adjusted after show; when parentPanel is null, the layout
                // is left as built.
                View alertParentPanel = this.retryDialog.controller.parentPanel;
                if (alertParentPanel != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertParentPanel.getLayoutParams();
                    layoutParams.bottomMargin = this.getResources().getDimensionPixelOffset(2131167432);
                    return;
                }
            }

        } else if (requestCode == 100) {
            ArrayList<String> noAgreePermissions = new ArrayList();
            int index = 0;

            for (int len = grantResults.length; index < len; ++index) {
                String permission = permissions[index];
                // Only -1 (PERMISSION_DENIED) counts as refused. An empty grantResults, as
                // delivered when the request is interrupted, is not reported as granted.
                if (grantResults[index] == -1) {
                    noAgreePermissions.add(permission);
                }
            }

            // [0, -1] and [] both give false and lead to the permission dialog; [0, 0] gives true.
            this.handlePermissionResult(grantResults.length > 0 && noAgreePermissions.isEmpty());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (this.getIntent() != null) {
            try {
                super.onSaveInstanceState(this.getIntent().getBundleExtra(":settings:show_fragment_args"));
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(HomeActivity.class.getSimpleName(), "onSaveInstanceState,error:", e);
            }
        } else {
            super.onSaveInstanceState(outState);
        }

        TwsLogUtils.logInfo(HomeActivity.class.getSimpleName(), "onSaveInstanceState");
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The pending count is logged and reset on both start and stop, so it restarts each time
        // the screen becomes visible or hidden.
        LogJoiner.n(new StringBuilder("resetClick7TimesCount  clickCount = "), EarUtils.PENDING_COUNT, "ToastUtil");
        EarUtils.PENDING_COUNT = 0;
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogJoiner.n(new StringBuilder("resetClick7TimesCount  clickCount = "), EarUtils.PENDING_COUNT, "ToastUtil");
        EarUtils.PENDING_COUNT = 0;
    }

    /**
     * Adds "detail_from" only when the bundle exists and lacks the key, so a value from the
     * caller's bundle is never overwritten.
     */
    public final void putDetailFrom(Bundle initialArguments) {
        if (initialArguments != null) {
            if (!initialArguments.containsKey("detail_from")) {
                // getCallingPackage is non-null only when the activity was started for a result;
                // otherwise the private Activity field mReferrer is read by reflection.
                String settingsAction = this.getCallingPackage();
                if (TextUtils.isEmpty(settingsAction)) {
                    settingsAction = null;

                    try {
                        Field field = Activity.class.getDeclaredField("mReferrer");
                        field.setAccessible(true);
                        settingsAction = (String) field.get(this);
                    } catch (Exception e) {
                        // If reflection fails, settingsAction stays null and the source falls back
                        // to "7".
                        TwsLogUtils.logWarningWithThrowable(
                                HomeActivity.class.getSimpleName(),
                                "getSecureCallerPackage: mReferrer reflection failed",
                                e
                        );
                    }
                }

                // "com.android.settings" must match exactly and gives "4"; a name starting with
                // the connect-center package gives "6"; null, empty or any other name gives "7".
                String detailFrom = "7";
                if (settingsAction != null && !settingsAction.isEmpty()) {
                    if ("com.android.settings".equals(settingsAction)) {
                        detailFrom = "4";
                    } else if (settingsAction.startsWith("com.vivo.connbase.connectcenter")) {
                        detailFrom = "6";
                    }
                }

                initialArguments.putString("detail_from", detailFrom);
            }
        }
    }

    /**
     * On grant, a broadcast limited to this app's own package announces the permission and the
     * Bluetooth profile proxy is set up; if the broadcast throws, initProfileProxy is skipped.
     */
    public final void handlePermissionResult(boolean hasPermission) {
        if (hasPermission) {
            TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "access the permissions\uff0csendbroadcast to TwsApplication");

            try {
                Intent intent = new Intent();
                intent.setAction("com.vivo.tws.btpermission_scan_connect.thirdapp");
                intent.setPackage(this.getPackageName());
                this.sendBroadcast(intent);
                BluetoothConnectionManager.instance.initProfileProxy();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(HomeActivity.class.getSimpleName(), "send broadcast error!!", e);
                return;
            }
        } else {
            // On denial, the dialog is built once and shown again on later calls.
            TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "user can not access the permissions!\uff0cshow the permisison dialog");
            String permissionGroLabel = this.getString(2131821471);
            if (this.permissionDialog == null) {
                float version = com.bumptech.glide.FontCallbackAndHelpers.w();
                String appName = "";


                try {
                    PackageInfo packageInfo = DeviceIdProvider.getPackageInfo(this);
                    // If the label lookup fails, appName stays "", and the format strings get an
                    // empty name.
                    appName = this.getResources().getString(packageInfo.applicationInfo.labelRes);
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable(
                            "PackageInfoUtils",
                            "getVersionName",
                            e
                    );
                }

                PermissionDialogListener listener = this.dialogClickListener;
                // At 14.0 or above, the dialog uses builder style -2 with a separate message line;
                // below that it uses style -1, with a subtitle that names both the app and the
                // permission group label and no message.
                if (version >= 14.0F) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(
                            this, -2
                    );
                    builder.setTitle2(this.getResources().getString(2131821469));
                    builder.setSubTitleText(String.format(
                            this.getResources().getString(2131821464),
                            appName
                    ));
                    builder.setNegativeButton2(
                            this.getResources().getString(2131820802),
                            listener
                    );
                    AlertDialogBuilder messageBuilder = builder.setMessage(String.format(
                            this.getResources().getString(2131821470),
                            appName
                    ));
                    messageBuilder.setPositiveButton2(
                            this.getResources().getString(2131820823),
                            listener
                    );
                    this.permissionDialog = messageBuilder.create();
                } else {
                    AlertDialogBuilder builder = new AlertDialogBuilder(
                            this, -1
                    );
                    builder.setTitle2(this.getResources().getString(2131821469));
                    builder.setSubTitleText(String.format(
                            this.getResources().getString(2131821474),
                            appName,
                            permissionGroLabel
                    ));
                    builder.setNegativeButton2(
                            this.getResources().getString(2131820802),
                            listener
                    );
                    builder.setPositiveButton2(
                            this.getResources().getString(2131820823),
                            listener
                    );
                    this.permissionDialog = builder.create();
                }
            }

            // Cancel settings are applied on every show, so the dialog can be closed only through
            // its buttons.
            this.permissionDialog.setCanceledOnTouchOutside(false);
            this.permissionDialog.setCancelable(false);
            this.permissionDialog.show();
            com.bumptech.glide.FontCallbackAndHelpers.W(this.permissionDialog);
            return;
        }
    }

    /**
     * Sends an asynchronous "register_phone_state_listener" request carrying the home device's
     * address, then runs the presenter's version-upgrade handling for the stored preference.
     */
    public final void registerPhoneStateListener() {
        if (this.phoneStateHelper != null) {
            HomePresenter presenter = (HomePresenter) phoneStateHelper.getTarget();

            BasePreference preference = (BasePreference) phoneStateHelper.getExtra();
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature",
                            "register_phone_state_listener", presenter.getHomeDeviceBean2().getDevice().getAddress(),
                            ""), new DialogAction(8));
            presenter.handleVersionUpgrade(preference);
        }
    }

    public final void showPrivacyDialog(FragmentActivity activity, PrivacyDemesticDialog.OnDialogListener listener) {
        // Shown only for a non-null activity while this activity is not finishing; otherwise the
        // call only logs.
        if (activity != null && !this.isFinishing()) {
            PrivacyDemesticDialog dialog = new PrivacyDemesticDialog(activity);
            dialog.setPositiveStr(activity.getString(2131822104));
            dialog.setNegativeStr(activity.getString(2131822103));
            dialog.setDialogListener(new PrivacyAgreementListener(this, listener));
            // The back key is routed to an EarStatusCallback bound to this activity; touches
            // outside do not cancel.
            dialog.setKeyBackClickListener(new EarStatusCallback(24, this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            TwsLogUtils.logDebug(HomeActivity.class.getSimpleName(), "mContext is null");
        }

    }

    /**
     * Creates the fragment with the given arguments (null is allowed) and replaces whatever is in
     * container 2131362728.
     */
    public final Fragment switchToFragment(Bundle initialArguments, String initialFragmentName) {
        TwsLogUtils.logInfo(HomeActivity.class.getSimpleName(), "Switching to fragment ".concat(initialFragmentName));
        Fragment fragment = Fragment.instantiate(this, initialFragmentName, initialArguments);
        FragmentManager transaction = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction mainThreadHandler = transaction.beginTransaction();

        mainThreadHandler.replace(2131362728, fragment);
        // commitAllowingStateLoss does not throw when called after state has been saved, so a
        // fragment switch from onNewIntent cannot crash on that.
        mainThreadHandler.commitAllowingStateLoss();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Running pending transactions immediately means the returned fragment is already in
        // place, which onNewIntent relies on when it reads the toolbar.
        fragmentManager.executePendingTransactions();
        TwsLogUtils.logInfo(HomeActivity.class.getSimpleName(), "Executed frag manager pendingTransactions");
        return fragment;
    }
}
