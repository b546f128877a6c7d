/*
 * Main Bluetooth home screen that shows one of three panels: a prompt to turn Bluetooth on, a
 * prompt to add a device, or the list of paired earbuds. Main2Presenter decides which panel
 * applies and calls back through the Main2Contract.View methods. Lifecycle steps drive the
 * presenter. onCreate checks for upgrades and registers the receiver and EventBus. onStart checks
 * runtime permissions. onResume, battery events and the initial bindView all call
 * refreshBluetooth(null, -1). onDestroy undoes the registrations. The two NormalDialog instances
 * are created once in bindView and reused for every show request.
 */
package com.vivo.weldezo.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotws.contract.Main2Contract;
import com.vivo.weldezo.event.BatteryLevelChangeEvent;
import com.vivo.weldezo.event.CancelEarBusDiffVersionEvent;
import com.vivo.weldezo.presenter.Main2Presenter;
import com.vivo.weldezo.utils.BluetoothDeviceUtil;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.weldezo.utils.VivoUtils;
import com.vivo.weldezo.widget.AddBluetoothDeviceView;
import com.vivo.weldezo.widget.CustomTitleView;
import com.vivo.weldezo.widget.NormalDialog;
import com.vivo.weldezo.widget.OpenBluetoothView;
import com.vivo.weldezo.widget.SelectBluetoothDeviceView;
import com.vivo.vivotwslibrary.utils.VivoDefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main2Activity extends BaseActivity<Main2Presenter> implements BaseActivity.PermissionListener,
        Main2Contract.View  {

    private static final String TAG = "Main2Activity";

    /**
     * Request code passed with the system enable-Bluetooth intent in bindEvent.
     */
    public static final int REQUEST_ENABLE_BT = 35;

    private CustomTitleView customTitle;
    private OpenBluetoothView openBluetooth;
    private AddBluetoothDeviceView addBluetoothDevice;
    private SelectBluetoothDeviceView selectBluetoothDevice;

    /**
     * Reused for every verify-params prompt, so each show call overwrites the title, texts and
     * click listener set by the previous one.
     */
    private NormalDialog verityParamsDialog;
    /**
     * Kept in a field so showDiffVersionRemindAlert can detect that it is already showing and
     * dismissDiffVersionDialog can close it.
     */
    private NormalDialog mDiffVersionRemindAlert;

    @Override
    protected int getContentView() {
        return R.layout.activity_main2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityCompat.checkSelfPermission(this, RUNNING_PERMISSION[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, RUNNING_PERMISSION[2])
                == PackageManager.PERMISSION_GRANTED) {
        }

        // mPresenter is used right after super.onCreate, so the base class must have created it by
        // then.
        mPresenter.checkUpgrade();
        mPresenter.registerReceiver();
        // Registration lets the two @Subscribe methods receive events; it is matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected Main2Presenter getPresenter() {
        return new Main2Presenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so a permission revoked in settings is asked for
        // again; the result arrives in onGranted or onDenied.
        checkRunPermission(RUNNING_PERMISSION, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the list view's request-connected flag whenever the screen leaves the foreground.
        selectBluetoothDevice.setRequestConnected(false);
    }

    @Override
    protected void bindView() {
        customTitle = findViewById(R.id.custom_title);
        customTitle.setRightTextVisible(false);
        customTitle.setRightPicVisible(true);

        openBluetooth = findViewById(R.id.open_bluetooth);
        addBluetoothDevice = findViewById(R.id.add_bluetooth_device);
        selectBluetoothDevice = findViewById(R.id.select_bluetooth_device);

        verityParamsDialog = new NormalDialog(this);
        mDiffVersionRemindAlert = new NormalDialog(this);

        // Initial refresh with no specific device and -1. The presenter answers by calling one of
        // showOpenBluetooth, showAddBluetoothDevice or showSelectBluetoothDevice.
        mPresenter.refreshBluetooth(null, -1);
        mPresenter.checkNotificationPermission();
    }

    @Override
    protected void bindEvent() {
        customTitle.setCallBack(new CustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(Main2Activity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        // Opens the system Bluetooth settings, where pairing happens, then records the add-device
        // event.
        addBluetoothDevice.setCallBack(() -> {
            BluetoothDeviceUtil.openBluetoothSetting(this);
            mPresenter.collectAddDeviceEvent();
        });
        openBluetooth.setCallBack(() -> {
            // The system shows its own enable-Bluetooth prompt; the request code tags that
            // activity result.
            Intent intentOpenBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intentOpenBluetooth, REQUEST_ENABLE_BT);
            mPresenter.collectOpenBluetoothEvent();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mPresenter) {
            mPresenter.checkServiceNotifier();

            VOSManager.i(TAG, "onResume");
            // The refresh on resume is skipped whenever hasAdaptedInternalApp returns true for the
            // application context.
            if (mPresenter != null && !VivoUtils.hasAdaptedInternalApp(getApplicationContext())) {
                mPresenter.refreshBluetooth(null, -1);
            }
        }
    }

    /**
     * Delivered on the main thread so the presenter may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelEarBusDiffVersion(CancelEarBusDiffVersionEvent event){
        VOSManager.i(TAG, "CancelEarBusDiffVersionEvent");
        mPresenter.onCancelDiffVersionNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryLevelChangeEvent(BatteryLevelChangeEvent event) {
        VOSManager.i(TAG, "onBatteryLevelChangeEvent");
        if (mPresenter != null  ) {
            mPresenter.refreshBluetooth( null, -1);
        }
    }

    @Override
    public void onGranted() {
        // The flag defaults to false when it was never stored, so the update badge stays hidden.
        boolean showUpdateTip = SharedPreferenceUtil.getBoolean("main_new_version_tip", false, this);
        if (customTitle != null) {
            customTitle.showUpdateTip(showUpdateTip);
        }
        dismissRefuseBasePermissionsDialog();
    }

    @Override
    public void onDenied(List<String> deniedList) {
        // A storage denial takes priority. Any other denied list, even one holding both kinds,
        // shows the phone-state message.
        if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showRefuseBasePermissionsDialog(getResources().getString(R.string.permission_storage));
        } else {
            showRefuseBasePermissionsDialog(getResources().getString(R.string.permission_read_phone));
        }
    }

    @Override
    public void showUpdateTip(boolean showUpdateTip) {
        customTitle.showUpdateTip(showUpdateTip);
    }

    @Override
    public void showVerifyParamsDialog(String btAddress, NormalDialog.OnDialogClickListener onDialogClickListener) {
        verityParamsDialog.show();
        verityParamsDialog.setDialogTitle(getString(R.string.dialog_tip));
        verityParamsDialog.setLeftButtonText(getString(R.string.keep_device_func));
        verityParamsDialog.setRightButtonText(getString(R.string.verity_device_func));
        // The Bluetooth address is formatted into the string resource's placeholder.
        String tip = getString(R.string.device_params_verity, btAddress);
        verityParamsDialog.setDialogMessage(tip);
        verityParamsDialog.setDialogMessageCenter();
        verityParamsDialog.setOnDialogClickListener(onDialogClickListener);
    }

    @Override
    public void dismissVerifyParamsDialog() {
        verityParamsDialog.dismiss();
    }

    @Override
    public void showEarBudsDiffVersionDialog(BluetoothDevice device) {
        showDiffVersionRemindAlert(device);
    }

    @Override
    public void showOpenBluetooth() {
        // The three panels are mutually exclusive; each show method makes exactly one visible and
        // hides the other two.
        openBluetooth.setVisibility(View.VISIBLE);
        addBluetoothDevice.setVisibility(View.GONE);
        selectBluetoothDevice.setVisibility(View.GONE);
    }

    @Override
    public void showAddBluetoothDevice() {
        openBluetooth.setVisibility(View.GONE);
        addBluetoothDevice.setVisibility(View.VISIBLE);
        selectBluetoothDevice.setVisibility(View.GONE);
    }

    @Override
    public void showSelectBluetoothDevice(List<BluetoothDevice> deviceList, List<BluetoothDevice> connectedList, BluetoothDevice selectedDevice, int overseasBt) {
        openBluetooth.setVisibility(View.GONE);
        addBluetoothDevice.setVisibility(View.GONE);
        selectBluetoothDevice.setVisibility(View.VISIBLE);
        // Outside the overseas build, the presenter processes the lists before they are handed to
        // the view.
        if (!VivoUtils.isOverseas()) {
            mPresenter.dealWithTWS1(deviceList, connectedList, selectedDevice);
        }
        // overseasBt is passed through unchanged to the list view.
        selectBluetoothDevice.refreshPairDevices(deviceList, connectedList, selectedDevice, overseasBt);
        mPresenter.collectShowDeviceListEvent();
    }

    @Override
    public void refreshBatteryFromReceiver(BluetoothDevice device, int batteryType, int bleLeftLower) {
        // Updates battery display in the list view without a full refresh.
        selectBluetoothDevice.refreshBatteryFromReceiver(device, batteryType, bleLeftLower);
    }

    @Override
    public void openNotificationPermissionDialog() {
        showPermissionDialog();
    }

    private void showDiffVersionRemindAlert(BluetoothDevice device) {
        if (null == mDiffVersionRemindAlert) {
            VOSManager.i(TAG, "showDiffVersionRemindAlert mDiffVersionRemindAlert is null");
            return;
        }
        // Repeated requests while the alert is up are ignored, so the listener keeps the device
        // from the first call.
        if (mDiffVersionRemindAlert.isShowing()) {
            VOSManager.i(TAG, "showDiffVersionRemindAlert mDiffVersionRemindAlert is showing");
            return;
        }
        VOSManager.i(TAG, "showDiffVersionRemindAlert");
        mDiffVersionRemindAlert.show();
        // The dialog cannot be closed by an outside tap, so one of its two buttons must be
        // pressed.
        mDiffVersionRemindAlert.setCanceledOnTouchOutside(false);
        mDiffVersionRemindAlert.setDialogMessage(getString(R.string.low_version_alert_msg_new, VivoDefs.sAliasName));
        mDiffVersionRemindAlert.setDialogTitle(getString(R.string.low_version_alert_title, VivoDefs.sAliasName));
        mDiffVersionRemindAlert.setLeftButtonText(getString(R.string.vivo_upgrade_complete_ok));
        mDiffVersionRemindAlert.setRightButtonText(getString(R.string.go_to_upgrade));
        mDiffVersionRemindAlert.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                mPresenter.cancelDiffVersionAlert();
            }

            @Override
            public void onRightClick() {
                // Both buttons dismiss the alert through the presenter; only the right one also
                // opens the new-version screen.
                mPresenter.cancelDiffVersionAlert();
                // The intent is built from the application context, and NEW_TASK is set along with
                // CLEAR_TOP.
                Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
                Bundle bundle = new Bundle();
                // The device is nested under "device" inside a bundle stored as "data"; the
                // receiving activity must read both keys.
                bundle.putParcelable("device", device);
                intent.putExtra("data", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failed launch is only logged, so the alert closes without navigating.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    VOSManager.d(TAG, "start TwsDeviceNewVersionActivity.class failed", e);
                }
            }
        });
    }

    @Override
    public void dismissDiffVersionDialog() {
        // Safe to call when the alert was never shown; it only dismisses a visible alert.
        if (null != mDiffVersionRemindAlert && mDiffVersionRemindAlert.isShowing()) {
            VOSManager.i(TAG, "dismissDiffVersionDialog");
            mDiffVersionRemindAlert.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectBluetoothDevice.onDestroy();
        mPresenter.unRegisterReceiver();
        // An unregister failure is logged rather than thrown, so teardown finishes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            VOSManager.e(TAG, "EventBus unregister", e);
        }
    }
}
