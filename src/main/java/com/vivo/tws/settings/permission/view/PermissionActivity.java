/*
 * Shows a permission settings screen through data binding and turns its switch changes into
 * presenter calls and dialogs. onCreate inflates the binding and keeps the optional "device"
 * extra. It then sets up the toolbar, creates a PermissionPresenter with a SettingsView around it,
 * and hands both the view and this activity to the binding. Switching on goes straight to the
 * presenter, while switching off first asks the device for its state and then posts either an
 * earbuds-upgrade notice or a close confirmation. Every dialog ends by refreshing the presenter,
 * except a confirmed close, which disables the permission, starts Bluetooth and ends the process.
 */
package com.vivo.tws.settings.permission.view;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import databinding.PermissionSettingsBinding;

import com.google.gson.Gson;
import com.torviria.widget.toolbar.Toolbar;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.settings.home.utils.BluetoothUtils;
import com.vivo.ui.base.widget.CustomSettingPreference;

import presenter.PermissionPresenter;

import request.RequestUtil;
import request.ResponseCallback;

import utils.DeviceUtil;
import utils.ToolbarUtils;
import utils.LogUtil;

import dialog.CustomAlertDialog;

import viewmodel.SettingsView;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Created in setupPresenter during onCreate. Every callback checks it for null before use.
     */
    private PermissionPresenter permissionPresenter;

    /**
     * Same object as this, stored in onCreate so the response callback can pass it to the dialog
     * builders.
     */
    private Context context;
    /**
     * Stays null when the intent carries no "device" extra. Switching off then sends no query and
     * shows no dialog.
     */
    private BluetoothDevice device;

    private SettingsView settingsView;
    /**
     * Picks which single-button notice showUpgradeDialog builds. This class only ever passes
     * EARBUDSUPGRADE.
     */
    private enum UpgradeType {
        APPUPGRADE,
        EARBUDSUPGRADE
    }
    /**
     * Created with the activity on the main thread, so dialog and refresh work posted here runs on
     * that thread, whatever thread delivers the response.
     */
    private Handler handler = new Handler();

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setTitle(getString(StringRes.tws_more_settings));
        ToolbarUtils.applyStyle(toolbar);
        toolbar.setNavigationIcon(19);
        // The navigation button closes the screen with finish().
        toolbar.setNavigationOnClickListener((View view) -> {
            finish();
        });
    }

    private void setupPresenter(PermissionSettingsBinding binding) {
        // The presenter and SettingsView exist and are bound before init runs, so init receives
        // the same view the layout shows.
        permissionPresenter = new PermissionPresenter();
        settingsView = new SettingsView(permissionPresenter);
        binding.setSettingsView(settingsView);
        binding.setActivity(this);
        permissionPresenter.init(context, settingsView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initToolBar, whose findViewById needs the inflated toolbar.
        PermissionSettingsBinding binding = DataBindingUtil.setContentView(this, LayoutRes.activity_permission_settings);
        context = this;
        Intent intent = getIntent();
        if (intent != null && null != intent.getParcelableExtra("device")) {
            device = intent.getParcelableExtra("device");
        }
        initToolBar();
        setupPresenter(binding);
    }

    public void onPermissionSwitchChange(CustomSettingPreference preference, boolean isChecked) {
        // A null preference fails this check, so the call does nothing.
        if (preference instanceof CustomSettingPreference){
            LogUtil.debug("PermissionActivity", "onPermissionSwitchChange, isChecked = " + isChecked);
            if(!isChecked) {
                if(null!= device) {
                    // Queries the state of the bound device by its address, with an empty
                    // argument.
                    String sendCmd = RequestUtil.buildCommand("get_state", device.getAddress(), "");
                    RequestUtil.sendCommand(sendCmd, new ResponseCallback() {
                        @Override
                        public void onResponse(String data) {
                            LogUtil.info("PermissionActivity","GET_OTA_STATE=>onResponse:" + data);
                            // Parse failures are logged and refresh the presenter state without any
                            // dialog. This includes an empty response, which Gson turns into null.
                            try {
                                Gson gson = new Gson();
                                OtaState otaState = gson.fromJson(data, OtaState.class);
                                // Only a parsed state of 5 opens the earbuds-upgrade notice. Any
                                // other state opens the close confirmation, the only route that
                                // disables the permission.
                                if (otaState.getState() == 5) {
                                    handler.post(() -> openEarbudsUpgradeDialog());
                                } else {
                                    handler.post(() -> openCloseConfirmDialog());
                                }
                            } catch (Exception e) {
                                LogUtil.e("PermissionActivity", "syncData-onResponse: format json error" + data, e);
                                handler.post(() -> {
                                    if (permissionPresenter != null) {
                                        permissionPresenter.refreshState();
                                    }
                                });
                            }
                        }

                        private void openEarbudsUpgradeDialog() {
                            showUpgradeDialog(UpgradeType.EARBUDSUPGRADE, context);
                        }

                        private void openCloseConfirmDialog() {
                            showCloseConfirmDialog(context);
                        }
                    });
                }
            } else {
                // Switching on needs no query or dialog and is applied at once.
                if (null != permissionPresenter) {
                    permissionPresenter.setPermissionEnabled(true);
                }
            }
        }
    }

    /**
     * Builds a two-button dialog: cancel or backing out refreshes the presenter, and confirm
     * disables the permission. Message and button texts are set only when getResources() is
     * non-null.
     */
    public void showCloseConfirmDialog(Context context) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(context);
        alertDialog.setTitle(StringRes.tws_permission_close_title);
        if (getResources() != null) {
            alertDialog.setMessage(getResources().getString(StringRes.tws_permission_close_message));
        }

        alertDialog.setOnButtonClickListener(new CustomAlertDialog.OnButtonClickListener() {

            @Override
            public void onNegativeClick() {
                // Cancel leaves the permission untouched: it only dismisses the dialog and
                // refreshes the presenter state.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    if (permissionPresenter != null) {
                        permissionPresenter.refreshState();
                    }
                }
            }

            @Override
            public void onPositiveClick() {
                // The permission is disabled and the dialog dismissed before Bluetooth is started,
                // so both happen even if startBluetooth throws.
                if (permissionPresenter != null) {
                    permissionPresenter.setPermissionEnabled(false);
                }
                alertDialog.dismiss();
                try {
                    BluetoothUtils.startBluetooth(context);
                    // System.exit(0) ends the whole process after a successful startBluetooth. If
                    // startBluetooth throws, the exit is skipped and only a log line remains.
                    System.exit(0);
                } catch (Exception e) {
                    LogUtil.d( "PermissionActivity", "strat bluetooth error!");
                }
            }
        });

        // Dismissing by back or an outside touch counts as cancel and also refreshes.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (permissionPresenter != null) {
                    permissionPresenter.refreshState();
                }
            }
        });

        if (getResources() != null) {
            alertDialog.setNegativeButtonText(getResources().getString(StringRes.tws_permission_close_cancle));
            alertDialog.setPositiveButtonText(getResources().getString(StringRes.tws_permission_close_ok));
        }
        alertDialog.show();
    }

    /**
     * The two checks test distinct enum values, so at most one dialog is built, and a null type
     * builds none. Each branch gives a one-button notice whose button and cancel only refresh the
     * presenter, without calling setPermissionEnabled.
     */
    public void showUpgradeDialog(UpgradeType upgradeType, Context context) {
        if (upgradeType == UpgradeType.APPUPGRADE) {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.setTitle(StringRes.dialog_tip);
            if (getResources() != null) {
                dialog.setMessage(getResources().getString(StringRes.tws_close_app_upgrademessage));
                dialog.setPositiveButtonText(getResources().getString(StringRes.tws_notice_know));
            }
            dialog.setOnSingleButtonClickListener(new CustomAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onButtonClick() {
                    dialog.dismiss();
                    if (permissionPresenter != null) {
                        permissionPresenter.refreshState();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (permissionPresenter != null) {
                        permissionPresenter.refreshState();
                    }
                }
            });
            dialog.show();
            // In both branches the single-button layout is switched on after show().
            dialog.showSingleButton();
        }

        if (upgradeType == UpgradeType.EARBUDSUPGRADE) {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.setTitle(StringRes.dialog_tip);
            if (getResources() != null) {
                // The message is filled with the name from DeviceUtil. On the path from
                // onPermissionSwitchChange the device is non-null, because the query is sent only
                // when it is set.
                dialog.setMessage(getResources().getString(StringRes.tws_close_earbudsota_upgrademessage,DeviceUtil.getDeviceName(device,1)));
                dialog.setPositiveButtonText(getResources().getString(StringRes.tws_notice_know));
            }
            dialog.setOnSingleButtonClickListener(new CustomAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onButtonClick() {
                    dialog.dismiss();
                    if (permissionPresenter != null) {
                        permissionPresenter.refreshState();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (permissionPresenter != null) {
                        permissionPresenter.refreshState();
                    }
                }
            });
            dialog.show();
            dialog.showSingleButton();
        }
    }

}
