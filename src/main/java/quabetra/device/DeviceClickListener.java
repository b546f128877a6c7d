/*
 * Handles clicks on one row of the device list: an action of 0 is the row click, and any other
 * action runs the remove path (the adapter binds 0 and 1). A row click checks the holder's device
 * and the preference's device list, then requests earbud information. It then branches on the
 * clicked device's connect state: it may connect at once, show a switch, disconnect or dual-enable
 * dialog, or show a toast. The remove path shows a confirmation dialog that passes the item,
 * holder and position to RemoveDeviceAnimListener. Both paths read the adapter's preference and
 * the holder's position and device at click time, and do nothing while the preference is null.
 */
package quabetra.device;

import account.BindAccountWhitelist;

import alert.BluetoothAccountHelper;
import alert.TaggedHolder;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.preference.LogJoiner;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.QuabeTraReporter;
import com.vivo.tws.quabetra.QuabeTraTracker;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;


import app.quabetra.ui.ConnectToggleListener;
import app.quabetra.ui.DeviceSwitchListener;
import app.quabetra.ui.EnableDualListener;
import app.quabetra.ui.RemoveDeviceAnimListener;
import app.quabetra.ui.TurnOnDualObserver;

import callback.DialogClickListener;

import gatt.GattConstants;

import java.util.ArrayList;

import logutil.TwsLogUtils;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

import vipc.helper.VipcHelper2;

public final class DeviceClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 runs the connect logic, and every other value falls through
     * to the default remove logic.
     */
    public final int action;
    public final DeviceListAdapter adapter;
    /**
     * Its device and binding position are read on each click rather than captured here, so a
     * rebind to another device changes what a later click acts on.
     */
    public final DeviceViewHolder2 holder;

    public DeviceClickListener(DeviceListAdapter deviceListAdapter, DeviceViewHolder2 deviceViewHolder2, int i) {
        this.action = i;
        this.adapter = deviceListAdapter;
        this.holder = deviceViewHolder2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DeviceListAdapter deviceListAdapter = this.adapter;
                DeviceViewHolder2 deviceViewHolder2 = this.holder;
                BluetoothDevicePreference bluetoothDevicePreference = deviceListAdapter.preference;
                if (bluetoothDevicePreference != null) {
                    // Taken at click time; in the connect path only positions of 1 or less connect
                    // directly, and the dual branch bounds-checks it before indexing.
                    int positionAdapter = deviceViewHolder2.getBindingAdapterPosition();
                    BluetoothDevicePreference bluetoothDevicePreference2 = deviceListAdapter.preference;
                    BluetoothDevice bluetoothDevice = bluetoothDevicePreference2.currentEarphone;
                    ArrayList arrayList = bluetoothDevicePreference2.devices;
                    Context context = bluetoothDevicePreference2.getContext();
                    if (deviceViewHolder2.device == null) {
                        TwsLogUtils.logDebug("BluetoothDevicePreference", "judgeClickLogic ==> mItem is null");
                        return;
                    } else if (arrayList == null || arrayList.isEmpty()) {
                        TwsLogUtils.logDebug("BluetoothDevicePreference", "judgeClickLogic ==> mList is null or empty");
                        return;
                    } else {
                        // The information request goes out before any state branching, so it is
                        // sent even when the click then ends at the "connecting" toast below.
                        VipcHelper2.send(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new TaggedHolder(positionAdapter, 11, bluetoothDevicePreference2));
                        QuabeTraData.Device item = deviceViewHolder2.device;
                        TwsLogUtils.logDebug("BluetoothDevicePreference", " item=" + item + " mList=" + arrayList + " position=" + positionAdapter);
                        int connectState = item.getConnectState();
                        ArrayList connectedDevices = new ArrayList();
                        int firstDisconnectedPosition = -1;
                        // The scan starts at index 1, so the entry at index 0 is never counted.
                        // Any other device that is connecting ends the click with a toast before
                        // the clicked device's own state is looked at. Example: for the list [A, B
                        // connected, C idle, D idle], connectedDevices becomes [B] and
                        // firstDisconnectedPosition becomes 2; if no device is idle it stays -1.
                        for (int i = 1; i < arrayList.size(); i++) {
                            QuabeTraData.Device device = (QuabeTraData.Device) arrayList.get(i);
                            if (device.isConnecting()) {
                                Toast.makeText(context, context.getString(2131821754, device.getName()), 0).show();
                                return;
                            } else if (device.isConnected()) {
                                connectedDevices.add(device);
                            } else if (firstDisconnectedPosition == -1) {
                                firstDisconnectedPosition = i;
                            }
                        }
                        // State 0 is the only state that starts a connection or a dialog that
                        // leads to one.
                        if (connectState == 0) {
                            // When quabeTraData is enabled, the device is connected alongside the
                            // others if there is room; otherwise the user is offered the
                            // dual-enable or Wi-Fi audio flow below.
                            if (bluetoothDevicePreference2.quabeTraData.isEnable()) {
                                // Rows at position 0 or 1 skip the capacity check. State 2 is set
                                // before connectDevice, and a later click on a device in state 2
                                // only shows the toast.
                                if (positionAdapter <= 1) {
                                    deviceViewHolder2.device.setConnectState(2);
                                    bluetoothDevicePreference2.connectDevice(item, positionAdapter);
                                    return;
                                }
                                LogJoiner.n(new StringBuilder("judgeClickLogic mDeviceConnectMax:").append(bluetoothDevicePreference2.maxConnectCount)
                                        .append(" otherCount:").append(connectedDevices.size())
                                        .append(" firstDisConnectPosition:"), firstDisconnectedPosition, "BluetoothDevicePreference");
                                // Capacity rule: a maximum below 2 always connects; otherwise the
                                // clicked device connects while the count of others is below max -
                                // 1. Example: with max 3 and one other connected, 1 < 2, so it
                                // connects and moves to the front; with two others connected, 2 <
                                // 2 fails and the switch dialog opens.
                                if (bluetoothDevicePreference2.maxConnectCount < 2 || connectedDevices.size() < bluetoothDevicePreference2.maxConnectCount - 1) {
                                    bluetoothDevicePreference2.connectAndMoveFront(deviceViewHolder2.device, positionAdapter);
                                    return;
                                } else {
                                    // device2 is the connected device that the switch dialog
                                    // offers to replace; when every candidate is playing audio,
                                    // StringUtils2.pickDevice makes the choice.
                                    QuabeTraData.Device device2 = null;
                                    if (!connectedDevices.isEmpty()) {
                                        // Prefer the most recent connected device that is not playing audio
                                        boolean allPlaying = true;
                                        int size = connectedDevices.size() - 1;
                                        while (true) {
                                            if (-1 >= size) {
                                                break;
                                            } else if (!((QuabeTraData.Device) connectedDevices.get(size)).isAudioPlaying()) {
                                                device2 = (QuabeTraData.Device) connectedDevices.get(size);
                                                allPlaying = false;
                                                break;
                                            } else {
                                                size--;
                                            }
                                        }
                                        if (allPlaying) {
                                            device2 = (QuabeTraData.Device) StringUtils2.pickDevice(1, connectedDevices);
                                        }
                                    }
                                    QuabeTraData.Device item2 = deviceViewHolder2.device;
                                    String name = item2.getName();
                                    String message = context.getString(2131820806, name, device2.getName());
                                    // The positive button gets everything needed to swap: the
                                    // clicked item and its position, the device to drop, and the
                                    // first free slot (which may be -1).
                                    DeviceSwitchListener listener = new DeviceSwitchListener(bluetoothDevicePreference2, item2, positionAdapter, device2, firstDisconnectedPosition);
                                    ConnectToggleListener connectToggleListener = new ConnectToggleListener(bluetoothDevicePreference2, 1);
                                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, -1);
                                    alertDialogBuilder.setTitleRes(2131820807);
                                    alertDialogBuilder.setMessage(message);
                                    alertDialogBuilder.setPositiveButtonRes(2131820748, listener);
                                    alertDialogBuilder.setNegativeButtonRes(2131820802, connectToggleListener);
                                    VDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    com.bumptech.glide.FontCallbackAndHelpers.W(alertDialog);
                                    // The switch dialog is reported as "4"; the disconnect dialog
                                    // below reports "5".
                                    QuabeTraReporter.reportDialogDisplay(bluetoothDevice, "4");
                                    return;
                                }
                            } else {
                                QuabeTraData.Device device3 = (positionAdapter >= 0 && positionAdapter < bluetoothDevicePreference2.quabeTraData.getDevices().size())
                                        ? (QuabeTraData.Device) bluetoothDevicePreference2.quabeTraData.getDevices().get(positionAdapter) : null;
                                QuabeTraData.Device device4 = deviceViewHolder2.device;
                                // The controller is created once per preference and shares this
                                // preference's quabeTraData with its tracker.
                                if (bluetoothDevicePreference2.wifiAudioSettings == null) {
                                    DualWifiAudioController controller = new DualWifiAudioController(bluetoothDevice, context);
                                    bluetoothDevicePreference2.wifiAudioSettings = controller;
                                    controller.getQuabeTra().getValue().setQuabeTraData(bluetoothDevicePreference2.quabeTraData);
                                }
                                // A conflict is reported only when Wi-Fi audio is both connected
                                // and enabled; either one alone lets the dual-enable dialogs
                                // appear.
                                if (bluetoothDevicePreference2.wifiAudioSettings.isWifiAudioConnected() && bluetoothDevicePreference2.wifiAudioSettings.isWifiAudioEnabled()) {
                                    TwsLogUtils.logDebug("BluetoothDevicePreference", "wifi audio conflict");
                                    // Observation needs the context to be a LifecycleOwner. With any other
                                    // context the conflict ends the click with nothing shown.
                                    if (context instanceof LifecycleOwner) {
                                        // removeObservers detaches every observer this owner holds
                                        // on the old LiveData before it is replaced, so repeated
                                        // clicks leave a single TurnOnDualObserver observing.
                                        LiveData<Boolean> previousLiveData = bluetoothDevicePreference2.lifecycle;
                                        if (previousLiveData != null) {
                                            previousLiveData.removeObservers((LifecycleOwner) context);
                                        }
                                        bluetoothDevicePreference2.lifecycle = bluetoothDevicePreference2.wifiAudioSettings.getStatusLiveData();
                                        bluetoothDevicePreference2.lifecycle.observe((LifecycleOwner) context, new TurnOnDualObserver(bluetoothDevicePreference2, positionAdapter, device4));
                                        return;
                                    }
                                    return;
                                } else if (bluetoothDevicePreference2.maxConnectCount > 2) {
                                    String bodyContent = context.getResources().getString(2131821086, Integer.valueOf(bluetoothDevicePreference2.maxConnectCount));
                                    EnableDualListener enableDualListener = new EnableDualListener(bluetoothDevicePreference2, positionAdapter, device4, 0);
                                    AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(context, -1);
                                    alertDialogBuilder2.setTitleRes(2131820811);
                                    alertDialogBuilder2.setMessage(bodyContent);
                                    alertDialogBuilder2.setPositiveButtonRes(2131821688, enableDualListener);
                                    alertDialogBuilder2.setNegativeButtonRes(2131820802, null);
                                    VDialog alertDialog2 = alertDialogBuilder2.create();
                                    alertDialog2.show();
                                    com.bumptech.glide.FontCallbackAndHelpers.W(alertDialog2);
                                    return;
                                } else {
                                    String bodyContent2 = context.getResources().getString(2131821085);
                                    EnableDualListener enableDualListener2 = new EnableDualListener(bluetoothDevicePreference2, positionAdapter, device4, 0);
                                    AlertDialogBuilder alertDialogBuilder3 = new AlertDialogBuilder(context, -1);
                                    alertDialogBuilder3.setTitleRes(2131820810);
                                    alertDialogBuilder3.setMessage(bodyContent2);
                                    alertDialogBuilder3.setPositiveButtonRes(2131821688, enableDualListener2);
                                    alertDialogBuilder3.setNegativeButtonRes(2131820802, null);
                                    VDialog alertDialog3 = alertDialogBuilder3.create();
                                    alertDialog3.show();
                                    com.bumptech.glide.FontCallbackAndHelpers.W(alertDialog3);
                                    return;
                                }
                            }
                        } else if (connectState == 1) {
                            // State 1 asks for confirmation before disconnecting; this dialog is
                            // built with style -2, where the connect dialogs use -1.
                            String name2 = deviceViewHolder2.device.getName();
                            QuabeTraData.Device device5 = deviceViewHolder2.device;
                            if (device5 == null) {
                                TwsLogUtils.logWarn("BluetoothDevicePreference", "showDisconnectDeviceDialog: device is null");
                                return;
                            } else {
                                String bodyContent3 = context.getString(2131820808, name2);
                                // Written with its full package name because a different
                                // DialogClickListener class is imported from callback, and Java
                                // cannot import both simple names.
                                app.dalvaria.ui.DialogClickListener dialogClickListener = new app.dalvaria.ui.DialogClickListener(bluetoothDevicePreference2, 6, device5);
                                ConnectToggleListener cancelClickListener = new ConnectToggleListener(bluetoothDevicePreference2, 0);
                                AlertDialogBuilder alertDialogBuilder4 = new AlertDialogBuilder(context, -2);
                                alertDialogBuilder4.setTitleRes(2131820809);
                                alertDialogBuilder4.setMessage(bodyContent3);
                                alertDialogBuilder4.setPositiveButtonRes(2131820748, dialogClickListener);
                                alertDialogBuilder4.setNegativeButtonRes(2131820802, cancelClickListener);
                                VDialog alertDialog4 = alertDialogBuilder4.create();
                                alertDialog4.show();
                                com.bumptech.glide.FontCallbackAndHelpers.W(alertDialog4);
                                QuabeTraReporter.reportDialogDisplay(bluetoothDevice, "5");
                                return;
                            }
                        } else if (connectState == 2) {
                            // State 2 starts no new connection; the state is re-set to 2 and the
                            // same toast is shown as for another device that is connecting.
                            deviceViewHolder2.device.setConnectState(2);
                            Toast.makeText(context, context.getString(2131821754, item.getName()), 0).show();
                            return;
                        } else {
                            // Any connect state other than 0, 1 or 2 makes the click do nothing.
                            return;
                        }
                    }
                } else {
                    return;
                }
            // Remove path, reached for every action other than 0.
            default:
                DeviceListAdapter deviceListAdapter2 = this.adapter;
                DeviceViewHolder2 deviceViewHolder22 = this.holder;
                BluetoothDevicePreference bluetoothDevicePreference3 = deviceListAdapter2.preference;
                if (bluetoothDevicePreference3 != null) {
                    int positionAdapter2 = deviceViewHolder22.getBindingAdapterPosition();
                    BluetoothDevicePreference bluetoothDevicePreference4 = deviceListAdapter2.preference;
                    ArrayList arrayList2 = bluetoothDevicePreference4.devices;
                    if (deviceViewHolder22.device == null) {
                        TwsLogUtils.logDebug("BluetoothDevicePreference", "judgeRemoveLogic ==> mItem is null");
                        return;
                    } else if (arrayList2 == null || arrayList2.isEmpty()) {
                        TwsLogUtils.logDebug("BluetoothDevicePreference", "judgeRemoveLogic ==> mList is null or empty");
                        return;
                    } else {
                        // positionAdapter2 is checked against deviceList's size, while the device
                        // itself is read from quabeTraData's list.
                        if (positionAdapter2 < 0 || positionAdapter2 >= arrayList2.size()) {
                            TwsLogUtils.logDebug("BluetoothDevicePreference", "judgeRemoveLogic ==> position is invalid");
                            return;
                        }
                        // This read happens only after the bounds check above has passed.
                        QuabeTraData.Device item3 = (QuabeTraData.Device) bluetoothDevicePreference4.quabeTraData.getDevices().get(positionAdapter2);
                        Context context2 = bluetoothDevicePreference4.getContext();
                        String summary = "";
                        // The message stays blank unless the item is the host and the account id
                        // is non-empty and not "-1"; only then does it carry the formatted account
                        // summary.
                        if (item3 != null && item3.isHost()) {
                            BluetoothAccountHelper accountHelper = GattConstants.ACCOUNT_HELPER;
                            BindAccountWhitelist.assertNoBinding();
                            String accountId = accountHelper.getAccountId();
                            if (!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, "-1")) {
                                summary = context2.getString(2131820812, android.support.v4.media.DeviceScreenShortcuts.q(0, bluetoothDevicePreference4.currentEarphone));
                            }
                        }
                        // The removal itself is left to RemoveDeviceAnimListener, which gets the
                        // holder so it can animate that row. The negative button uses
                        // DialogClickListener(5), and this dialog uses style -3.
                        RemoveDeviceAnimListener removeDeviceAnimListener = new RemoveDeviceAnimListener(bluetoothDevicePreference4, item3, deviceViewHolder22, positionAdapter2);
                        AlertDialogBuilder alertDialogBuilder5 = new AlertDialogBuilder(context2, -3);
                        alertDialogBuilder5.setTitleRes(2131820813);
                        alertDialogBuilder5.setMessage(summary);
                        alertDialogBuilder5.setPositiveButtonRes(2131820748, removeDeviceAnimListener);
                        alertDialogBuilder5.setNegativeButtonRes(2131820802, new DialogClickListener(5));
                        VDialog alertDialog5 = alertDialogBuilder5.create();
                        alertDialog5.show();
                        com.bumptech.glide.FontCallbackAndHelpers.W(alertDialog5);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
