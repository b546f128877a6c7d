/*
 * One class observes several LiveData streams for ScanActivity; the action value fixes both the
 * type each value is cast to and what happens. Action 0 and the default show the CaltaVo or pair
 * dialog for a found device, and 1 opens a device detail screen and then finishes. Actions 2 and 3
 * react to boolean states by finishing or asking to enable location, 4 merges a scanned device
 * into the list by signal strength, and 5 shows or hides the progress dialog. When a dialog was
 * just dismissed, the next one is posted on mainHandler2 300 ms later.
 */
package scan.listener;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveDataObserver;

import app.compat.TwsCompatUtils;
import app.dialog.AlertDialogBuilder;
import app.menu.DeferredAction;
import app.ui.devicelist.DeviceListAdapter;
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.vivo.weldezo.scan.ScanActivity;
import caltavo.device.PairDeviceInfo;
import caltavo.scan.ScanViewModel;
import logutil.TwsLogUtils;
import tws.notifier.ServiceBridge;

import java.util.ArrayList;

public final class ScanActivityObserver implements LiveDataObserver {

    public final ScanActivity activity;

    /**
     * Selects the branch in onChanged, and with it the expected value type; a value of the wrong
     * type for its action throws ClassCastException.
     */
    public final int action;

    public ScanActivityObserver(ScanActivity scanActivity, int i) {
        this.action = i;
        this.activity = scanActivity;
    }

    @Override // androidx.lifecycle.LiveDataObserver
    public final void onChanged(Object pairDeviceInfo) {
        int action = this.action;
        ScanActivity activity = this.activity;
        switch (action) {
            case 0:
                PairDeviceInfo pairDeviceInfo2 = (PairDeviceInfo) pairDeviceInfo;
                String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
                if (pairDeviceInfo2 != null) {
                    TwsCaltaVoDeviceBean deviceBean = pairDeviceInfo2.bean;
                    if (deviceBean == null) {
                        return;
                    }
                    // Short-circuit: when the progress dialog was dismissed, the hold dialog is
                    // not checked. If either was dismissed, the CaltaVo dialog comes 300 ms later
                    // through ScanDelayedTask action 0; otherwise it shows now.
                    if (activity.dismissProgressDialog() || activity.dismissHoldDialog()) {
                        activity.mainHandler2.postDelayed(new ScanDelayedTask(activity, deviceBean, 0), 300L);
                        return;
                    } else {
                        activity.showCaltaVoDialog(deviceBean);
                        return;
                    }
                }
                return;
            case 1:
                PairDeviceInfo pairDeviceInfo3 = (PairDeviceInfo) pairDeviceInfo;
                String[] strArr2 = ScanActivity.REQUIRED_PERMISSIONS;
                activity.getClass();
                if (pairDeviceInfo3 != null) {
                    TwsCaltaVoDeviceBean deviceBean2 = pairDeviceInfo3.bean;
                    if (deviceBean2 == null) {
                        return;
                    }
                    BluetoothDevice device = deviceBean2.getDevice();
                    // The activity is finished after this block on every path. That includes when
                    // it was already finishing and when starting the detail screen throws, in
                    // which case the exception is only logged.
                    if (activity.isFinishing()) {
                        TwsLogUtils.logError("ScanActivity", "toHome error isFinishing");
                    } else {
                        try {
                            Bundle bundle = new Bundle(1);
                            String action2 = "com.vivo.btsettings.third.app.DEVICE_DETAIL";
                            // The device decides the intent action and how the device is passed.
                            // By default the device parcelable goes with the detail action. For an
                            // internal adapter, or a device sent to Bluetooth settings, an
                            // installed companion package gets the advanced-settings action;
                            // failing that, a supported TWS app gets the settings detail action
                            // with only the address string.
                            if (ServiceBridge.isInternalAdapter(device) || TwsCompatUtils.isJumpToBluetoothSettings(device, activity)) {
                                if (TwsCompatUtils.isPackageInstalled(activity, "com.android.vivo.tws.weldezo")) {
                                    action2 = "com.vivo.tws.advanced_settings_activity";
                                    bundle.putParcelable("device", device);
                                } else if (TwsCompatUtils.isTwsAppSupported(activity)) {
                                    action2 = "com.vivo.btsettings.DEVICE_DETAIL";
                                    bundle.putString("device_address", device.getAddress());
                                } else {
                                    bundle.putParcelable("device", device);
                                }
                            } else {
                                bundle.putParcelable("device", device);
                            }
                            TwsLogUtils.logInfoFormatted("ScanActivity", "toHome action: %s", action2);
                            Intent intent = new Intent(action2);
                            intent.putExtra(":settings:show_fragment_args", bundle);
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the screen opens in
                            // its own task.
                            intent.addFlags(268435456);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("ScanActivity", "toHome EXTRA_SHOW_FRAGMENT_ARGUMENTS: ", e);
                        }
                    }
                    activity.finish();
                    return;
                }
                return;
            case 2:
                Boolean valueOf = (Boolean) pairDeviceInfo;
                String[] strArr5 = ScanActivity.REQUIRED_PERMISSIONS;
                activity.getClass();
                // Only false finishes the activity; true is ignored. The value must not be null,
                // since it is unboxed.
                if (!valueOf.booleanValue()) {
                    activity.finish();
                    return;
                }
                return;
            case 3:
                Boolean bool = (Boolean) pairDeviceInfo;
                String[] strArr6 = ScanActivity.REQUIRED_PERMISSIONS;
                // On false, the confirm dialog is built once and kept in confirmDialog, then shown
                // again for each false value. Its positive button uses ScanDialogClickListener
                // action 0 to open location settings, and its negative button uses action 1 to
                // finish.
                if (!bool.booleanValue()) {
                    if (activity.confirmDialog == null) {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity, -1);
                        alertDialogBuilder.setTitle2(activity.getString(2131822047));
                        alertDialogBuilder.setSubTitleText(activity.getString(2131821562));
                        ScanDialogClickListener clickListener = new ScanDialogClickListener(activity, 0);
                        alertDialogBuilder.setPositiveButtonRes(2131820759, clickListener);
                        ScanDialogClickListener clickListener2 = new ScanDialogClickListener(activity, 1);
                        alertDialogBuilder.setNegativeButtonRes(2131820747, clickListener2);
                        activity.confirmDialog = alertDialogBuilder.create();
                    }
                    activity.confirmDialog.show();
                    return;
                }
                return;
            case 4:
                PairDeviceInfo pairDeviceInfo4 = (PairDeviceInfo) pairDeviceInfo;
                DeviceListAdapter adapter = activity.deviceAdapter;
                DeviceListAdapter j22 = adapter;
                ArrayList<PairDeviceInfo> items = (ArrayList) adapter.items;
                if (pairDeviceInfo4 != null) {
                    TwsCaltaVoDeviceBean deviceBean3 = pairDeviceInfo4.bean;
                    if (deviceBean3 != null) {
                        BluetoothDevice device2 = deviceBean3.getDevice();
                        TwsLogUtils.logDebug("ScanDeviceAdapter", "addNewDevice, deviceName: " + deviceBean3.getTitle() + ", model: " + deviceBean3.getModel() + ", rssi: " + pairDeviceInfo4.rssi + ", device: " + device2.getAddress());
                        int i = 0;
                        // The new entry goes before the first entry whose signal is not stronger,
                        // so the list runs from strongest to weakest and a tie puts the newcomer
                        // first. With no such entry, targetIndex stays at the list size, which
                        // means append. removeIndex records the last entry with the same address.
                        int targetIndex = items.size();
                        int removeIndex = -1;
                        while (i < items.size()) {
                            PairDeviceInfo pairDeviceInfo6 = items.get(i);
                            int i2 = pairDeviceInfo4.rssi;
                            int rssi = pairDeviceInfo6.rssi;
                            if (i2 >= rssi && targetIndex == items.size()) {
                                targetIndex = i;
                            }
                            if (TextUtils.equals(pairDeviceInfo6.bean.getDevice().getAddress(), device2.getAddress())) {
                                removeIndex = i;
                            }
                            i++;
                        }
                        TwsLogUtils.logDebug("ScanDeviceAdapter", "addNewDevice, targetIndex: " + targetIndex + ", removeIndex: " + removeIndex);
                        // A new device is inserted. A known device that would land at or next to
                        // its old slot is replaced in place and keeps its row: with rssi -40, -60,
                        // -80 and the third device now at -50, targetIndex is 1 and removeIndex is
                        // 2, so slot 2 is overwritten.
                        if (removeIndex <= -1 || Math.abs(removeIndex - targetIndex) > 1) {
                            items.add(targetIndex, pairDeviceInfo4);
                            j22.notifyItemRangeInserted(targetIndex, 1);
                            if (removeIndex > -1) {
                                // Inserting before the old entry pushes it down one place: with
                                // -40, -60, -80, -85 and the last device now at -50, the insert
                                // goes at 1, so the old copy moves from 3 to 4 and index 4 is
                                // removed.
                                if (targetIndex < removeIndex) {
                                    removeIndex++;
                                }
                                TwsLogUtils.logDebug("ScanDeviceAdapter", "addNewDevice, remove removeIndex: " + removeIndex);
                                items.remove(removeIndex);
                                j22.notifyItemRangeRemoved(removeIndex, 1);
                            }
                            TwsLogUtils.logDebug("ScanDeviceAdapter", "addNewDevice, size: " + items.size());
                        } else {
                            items.set(removeIndex, pairDeviceInfo4);
                            j22.notifyItemRangeChanged(removeIndex, 1);
                        }
                    }
                }
                // Runs even when the value or its bean is null, so scanEnabled always reflects
                // whether the list has entries.
                ScanViewModel viewModel2 = (ScanViewModel) activity.viewModel;
                viewModel2.scanEnabled.set(!((ArrayList) activity.deviceAdapter.items).isEmpty());
                return;
            case 5:
                Boolean aBoolean = (Boolean) pairDeviceInfo;
                String[] strArr8 = ScanActivity.REQUIRED_PERMISSIONS;
                if (aBoolean.booleanValue()) {
                    // When the hold dialog was just dismissed, the progress step is deferred 300
                    // ms through DeferredAction 13; otherwise the progress dialog shows at once.
                    // False only dismisses it.
                    if (activity.dismissHoldDialog()) {
                        activity.mainHandler2.postDelayed(new DeferredAction(13, activity), 300L);
                        return;
                    } else {
                        activity.showProgressDialog();
                        return;
                    }
                } else {
                    activity.dismissProgressDialog();
                    return;
                }
            default:
                PairDeviceInfo pairDeviceInfo5 = (PairDeviceInfo) pairDeviceInfo;
                String[] strArr9 = ScanActivity.REQUIRED_PERMISSIONS;
                // A null value, or one without a device bean, only dismisses the hold dialog.
                if (pairDeviceInfo5 == null || pairDeviceInfo5.bean == null) {
                    activity.dismissHoldDialog();
                    return;
                }
                TwsCaltaVoDeviceBean deviceBean4 = pairDeviceInfo5.bean;
                // If the progress dialog was dismissed, the pair dialog is deferred 300 ms through
                // ScanDelayedTask action 1; otherwise it shows now for the bean's model.
                if (activity.dismissProgressDialog()) {
                    activity.mainHandler2.postDelayed(new ScanDelayedTask(activity, deviceBean4, 1), 300L);
                    return;
                }
                deviceBean4.getHoldType();
                deviceBean4.getHoldSecond();
                activity.showPairDialog(deviceBean4.getModel());
                return;
        }
    }
}
