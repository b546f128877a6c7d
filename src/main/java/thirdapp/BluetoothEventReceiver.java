/*
 * Listens for broadcasts and, depending on the kind it was built with, either keeps the
 * presenter's bonded-device list in step with Bluetooth events or checks network availability
 * before asking the presenter to check for an upgrade. For kind 0, the action string is first
 * mapped to a small action type. Each type then either asks the presenter to rebuild the list or
 * edits the matching BondDeviceEntity in the shared CopyOnWriteArrayList and posts a UI update.
 * Entity edits look up the live connection state through BluetoothConnectionManager.instance, so
 * each entity's description and connected flag follow it. Any kind other than 0 runs the network
 * branch.
 */
package thirdapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.DongleInfoListBean;

import app.bluetooth.device.ConnectionState;
import logutil.TwsLogUtils;
import tws.notifier.ServiceBridge;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BluetoothEventReceiver extends BroadcastReceiver {
    /**
     * 0 selects Bluetooth event handling, and every other value selects the network check.
     */
    public final int kind;
    /**
     * Shared by both branches; its deviceList is the same presenter field that ActionRunnable's
     * battery job also edits.
     */
    public final ThirdAppMainPresenter presenter;

    public BluetoothEventReceiver(ThirdAppMainPresenter thirdAppMainPresenter, int kind) {
        this.kind = kind;
        this.presenter = thirdAppMainPresenter;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ThirdAppMainPresenter thirdAppMainPresenter = this.presenter;
                // Logged as the "device == null" flag in the empty-list messages; it is always
                // false because those paths run only after the device extra was found to be
                // non-null.
                Boolean bool = Boolean.FALSE;
                CopyOnWriteArrayList<BondDeviceEntity> copyOnWriteArrayList = thirdAppMainPresenter.deviceList;
                // A null intent or a null action is ignored.
                if (intent != null) {
                    String action = intent.getAction();
                    TwsLogUtils.logDebugFormatted("ThirdAppMainPresenter", "onReceive action = %s", action);
                    if (action != null) {
                        // Stays -1 for unlisted actions, which reach the default case and return
                        // without any effect.
                        int actionType = -1;
                        switch (action) {
                            case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                                actionType = 0;
                                break;
                            case "com.vivo.action.TWS_BATTERY_LEVEL_CHANGED":
                                actionType = 1;
                                break;
                            case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
                                actionType = 2;
                                break;
                            case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                                actionType = 3;
                                break;
                            case "android.bluetooth.adapter.action.STATE_CHANGED":
                                actionType = 4;
                                break;
                            case "android.bluetooth.device.action.NAME_CHANGED":
                            // Both name actions share type 5, and the extra that supplies the new
                            // name depends on which of the two arrived.
                            case "android.bluetooth.adapter.action.LOCAL_NAME_CHANGED":
                                actionType = 5;
                                break;
                            default:
                                break;
                        }
                        // Used as the reference state: an entity counts as connected whenever its
                        // current state differs from DISCONNECTED.
                        ConnectionState connectionState = ConnectionState.DISCONNECTED;
                        switch (actionType) {
                            case 0:
                            case 2:
                                // Headset and A2DP connection changes both rebuild the list
                                // through the presenter instead of editing single entries.
                                thirdAppMainPresenter.refreshBondDevices();
                                break;
                            case 1:
                                BluetoothDevice batteryDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                if (batteryDevice != null) {
                                    // Missing battery or charge extras default to -1, and that
                                    // value is stored in the entity as is.
                                    int leftBattery = intent.getIntExtra("left_battery", -1);
                                    int rightBattery = intent.getIntExtra("right_battery", -1);
                                    int boxBattery = intent.getIntExtra("box_battery", -1);
                                    int chargeState = intent.getIntExtra("charge_state", -1);
                                    // With no entities there is nothing to update, so this path
                                    // only logs.
                                    if (copyOnWriteArrayList.isEmpty()) {
                                        TwsLogUtils.logErrorFormatted("ThirdAppMainPresenter", "device == null %b, mEntities.isEmpty(): %b", bool, copyOnWriteArrayList.isEmpty());
                                        break;
                                    } else {
                                        TwsLogUtils.logInfoFormatted("ThirdAppMainPresenter", "updateBattery leftBattery: %d, rightBattery: %d, boxBattery: %d", leftBattery, rightBattery, boxBattery);
                                        Iterator batteryIterator = copyOnWriteArrayList.iterator();
                                        while (true) {
                                            if (!batteryIterator.hasNext()) {
                                                break;
                                            } else {
                                                BondDeviceEntity bondDeviceEntity = (BondDeviceEntity) batteryIterator.next();
                                                if (batteryDevice.equals(bondDeviceEntity.device)) {
                                                    ConnectionState currentState = BluetoothConnectionManager.instance.getConnectionState(batteryDevice);
                                                    bondDeviceEntity.connectedStateDesc = thirdAppMainPresenter.getConnectionStateDesc(currentState);
                                                    // Unlike ActionRunnable's battery job, this path
                                                    // updates the first match even when it is
                                                    // disconnected, and then sets connected to false.
                                                    bondDeviceEntity.connected = connectionState != currentState;
                                                    bondDeviceEntity.leftBattery = leftBattery;
                                                    bondDeviceEntity.rightBattery = rightBattery;
                                                    bondDeviceEntity.boxBattery = boxBattery;
                                                    bondDeviceEntity.chargeState = chargeState;
                                                    // The loop stops at the first matching entity, so
                                                    // later duplicates of the same device are not
                                                    // updated.
                                                    thirdAppMainPresenter.postUiUpdate();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            case 3:
                                BluetoothDevice bondDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                if (bondDevice != null) {
                                    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
                                    TwsLogUtils.logInfoFormatted("ThirdAppMainPresenter", "onReceive bondState: %d", bondState);
                                    // 10 and 12 are BluetoothDevice.BOND_NONE and BOND_BONDED. A
                                    // newly bonded device triggers a full refresh, an unbonded one
                                    // is removed from the list, and other states such as bonding
                                    // are ignored.
                                    if (bondState != 10) {
                                        if (bondState != 12) {
                                            break;
                                        } else {
                                            thirdAppMainPresenter.refreshBondDevices();
                                            break;
                                        }
                                    } else if (copyOnWriteArrayList.isEmpty()) {
                                        TwsLogUtils.logErrorFormatted("ThirdAppMainPresenter", "device == null %b, mEntities.isEmpty(): %b", bool, copyOnWriteArrayList.isEmpty());
                                        break;
                                    } else {
                                        // Before removal, the device address is compared with
                                        // every MAC address in the dongle list from ServiceBridge,
                                        // which is parsed as JSON. A match returns early, so the
                                        // entity stays in the list and no UI update is posted.
                                        String dongleDeviceList = ServiceBridge.getDongleDeviceList();
                                        try {
                                            DongleInfoListBean dongleInfoListBean = new Gson().fromJson(dongleDeviceList, DongleInfoListBean.class);
                                            if (dongleInfoListBean != null && !dongleInfoListBean.getDongleInfoList().isEmpty()) {
                                                Iterator<String> macIterator = dongleInfoListBean.getAllMacAddresses().iterator();
                                                while (true) {
                                                    if (!macIterator.hasNext()) {
                                                        break;
                                                    } else if (TextUtils.equals(bondDevice.getAddress(), macIterator.next())) {
                                                        // dongle devices are kept in the list
                                                        TwsLogUtils.logError("ThirdAppMainPresenter", "removeBondDevice dongle device");
                                                        return;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A parse or lookup failure is only logged, and the
                                            // removal still goes ahead.
                                            TwsLogUtils.logErrorWithThrowable("ThirdAppMainPresenter", "removeBondDevice", e);
                                        }
                                        // A CopyOnWriteArrayList iterator walks a snapshot, so
                                        // removing from the list inside the loop does not disturb
                                        // it; only the first matching entity is removed.
                                        Iterator entityIterator = copyOnWriteArrayList.iterator();
                                        while (entityIterator.hasNext()) {
                                            BondDeviceEntity bondDeviceEntity = (BondDeviceEntity) entityIterator.next();
                                            if (bondDevice.equals(bondDeviceEntity.device)) {
                                                copyOnWriteArrayList.remove(bondDeviceEntity);
                                                thirdAppMainPresenter.postUiUpdate();
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            case 4:
                                // The state extra defaults to 0 when absent. Only 10 and 12,
                                // BluetoothAdapter.STATE_OFF and STATE_ON, trigger a refresh, and
                                // only when the presenter holds an adapter, so the turning-on and
                                // turning-off states are ignored.
                                int adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                                if ((adapterState == 10 || adapterState == 12) && thirdAppMainPresenter.adapter != null) {
                                    thirdAppMainPresenter.refreshBondDevices();
                                    break;
                                }
                                break;
                            case 5:
                                BluetoothDevice renamedDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                if (renamedDevice != null) {
                                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                                    if (defaultAdapter != null) {
                                        // Name changes are dropped while Bluetooth is switched off
                                        // or no default adapter exists.
                                        if (!defaultAdapter.isEnabled()) {
                                            return;
                                        }
                                        // The new name comes from the device NAME extra for a
                                        // device rename, else from the adapter LOCAL_NAME extra,
                                        // and is written to the entity matching the DEVICE extra.
                                        // It may be null if the extra is absent.
                                        String displayName = "android.bluetooth.device.action.NAME_CHANGED".equals(action)
                                                ? intent.getStringExtra("android.bluetooth.device.extra.NAME")
                                                : intent.getStringExtra("android.bluetooth.adapter.extra.LOCAL_NAME");
                                        if (copyOnWriteArrayList.isEmpty()) {
                                            TwsLogUtils.logErrorFormatted("ThirdAppMainPresenter", "device == null %b, mEntities.isEmpty(): %b", bool, copyOnWriteArrayList.isEmpty());
                                            return;
                                        } else {
                                            TwsLogUtils.logInfoFormatted("ThirdAppMainPresenter", "modifyDeviceName displayName: %s", displayName);
                                            Iterator nameIterator = copyOnWriteArrayList.iterator();
                                            while (true) {
                                                if (nameIterator.hasNext()) {
                                                    BondDeviceEntity bondDeviceEntity = (BondDeviceEntity) nameIterator.next();
                                                    // Only the first entity whose device equals the
                                                    // renamed device is changed; if none matches, the
                                                    // method returns without a UI update.
                                                    if (renamedDevice.equals(bondDeviceEntity.device)) {
                                                        bondDeviceEntity.deviceName = displayName;
                                                        ConnectionState currentState = BluetoothConnectionManager.instance.getConnectionState(renamedDevice);
                                                        bondDeviceEntity.connectedStateDesc = thirdAppMainPresenter.getConnectionStateDesc(currentState);
                                                        bondDeviceEntity.connected = connectionState != currentState;
                                                        // Battery and charge values are fetched again from
                                                        // ServiceBridge only for a connected device, and a
                                                        // disconnected one keeps its earlier values.
                                                        if (connectionState != currentState) {
                                                            bondDeviceEntity.leftBattery = ServiceBridge.getLeftBattery(renamedDevice);
                                                            bondDeviceEntity.rightBattery = ServiceBridge.getRightBattery(renamedDevice);
                                                            bondDeviceEntity.boxBattery = ServiceBridge.getBoxBattery(renamedDevice);
                                                            bondDeviceEntity.chargeState = ServiceBridge.getChargeState(renamedDevice);
                                                        }
                                                        thirdAppMainPresenter.postUiUpdate();
                                                        return;
                                                    }
                                                } else {
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            default:
                                return;
                        }
                    }
                }
                return;
            default:
                boolean isAvailable = true;
                // "connectivity" is the Context.CONNECTIVITY_SERVICE name, looked up through the
                // application context.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
                if (connectivityManager == null) {
                    TwsLogUtils.logDebug("NetworkUtil", "isNetworkAvailable: false. manager is null");
                    isAvailable = false;
                } else {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // The network counts as available only when an active network exists and
                    // reports itself available; a missing manager or a missing network both mean
                    // false.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                        isAvailable = false;
                    }
                    TwsLogUtils.logDebug("NetworkUtil", "isNetworkAvailable: " + isAvailable + "NetworkInfo: " + activeNetworkInfo);
                }
                // Only an available network leads to the presenter's upgrade check; otherwise the
                // broadcast is ignored.
                if (isAvailable) {
                    this.presenter.checkUpgrade();
                    return;
                }
                return;
        }
    }
}
