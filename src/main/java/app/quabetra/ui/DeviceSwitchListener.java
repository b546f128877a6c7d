/*
 * On confirmation, swaps which device is connected and reorders two parallel lists: the
 * preference's display list and the device list inside its data object. The device being dropped
 * moves to the target slot and the device being connected moves to slot 1. Each move is repeated
 * on the adapter so rows animate in step with the data. Both affected devices then go to
 * updateConnectState, and a broadcast names the new device and the current earphone.
 */
package app.quabetra.ui;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.View;

import androidx.preference.BasePreference;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.QuabeTraReporter;
import com.vivo.tws.quabetra.QuabeTraUtil;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.quabetra.view.QuabeTraPreference;

import java.util.ArrayList;
import java.util.List;

import logutil.TwsLogUtils;

/**
 * Confirms replacing one device with another. Kind 0 uses BluetoothDevicePreference and kind 1
 * uses QuabeTraPreference. The two constructors give the fields opposite roles: in kind 0
 * firstDevice is the device being connected, and in kind 1 secondDevice is.
 */
public final class DeviceSwitchListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for BluetoothDevicePreference, 1 for QuabeTraPreference.
     * Each constructor fixes its own value.
     */
    public final int kind;
    public final BasePreference preference;
    public final QuabeTraData.Device firstDevice;
    /**
     * Index, in both lists, of the device being connected; that device is moved to index 1.
     */
    public final int connectPosition;
    public final QuabeTraData.Device secondDevice;
    /**
     * One past the dropped device's destination index, or -1 to send it to the end of the list.
     */
    public final int insertPosition;

    public DeviceSwitchListener(BluetoothDevicePreference bluetoothDevicePreference, QuabeTraData.Device device, int i, QuabeTraData.Device device2, int i2) {
        this.kind = 0;
        this.preference = bluetoothDevicePreference;
        this.firstDevice = device;
        this.connectPosition = i;
        this.secondDevice = device2;
        this.insertPosition = i2;
    }

    public DeviceSwitchListener(QuabeTraPreference quabeTraPreference, QuabeTraData.Device device, QuabeTraData.Device device2, int i, int i2) {
        this.kind = 1;
        this.preference = quabeTraPreference;
        this.firstDevice = device;
        this.secondDevice = device2;
        this.connectPosition = i;
        this.insertPosition = i2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int iSize;
        switch (this.kind) {
            case 0:
                BluetoothDevicePreference bluetoothDevicePreference = (BluetoothDevicePreference) this.preference;
                BluetoothDevice bluetoothDevice = bluetoothDevicePreference.currentEarphone;
                ArrayList<QuabeTraData.Device> arrayList = bluetoothDevicePreference.devices;
                // With one device or none there is nothing to swap, so only the report at the end
                // runs.
                if (arrayList.size() > 1) {
                    QuabeTraData.Device device = this.secondDevice;
                    // Index of the device being dropped. The same index is used in quabeTraData's
                    // list, so both lists must hold devices in the same order.
                    int iIndexOf = arrayList.indexOf(device);
                    TwsLogUtils.logDebug("BluetoothDevicePreference", " replace ==>");
                    QuabeTraData.Device device2 = this.firstDevice;
                    // If the connecting device is null or the dropped one is no longer listed, no
                    // state or order changes, though the report below is still sent.
                    if (device2 != null && iIndexOf != -1) {
                        ArrayList arrayList2 = new ArrayList();
                        // arrayList2 collects the devices passed to updateConnectState: the
                        // dropped device only if it was connected, then the connecting device.
                        if (device.isConnected()) {
                            arrayList2.add(device);
                            ((QuabeTraData.Device) bluetoothDevicePreference.quabeTraData.getDevices().get(iIndexOf)).setConnected(false);
                        }
                        device2.setConnectState(2);
                        arrayList2.add(device2);
                        // Marks the whole data as mid-connection and puts the connecting entry of
                        // the data list in state 2, the same state given to firstDevice.
                        bluetoothDevicePreference.quabeTraData.setConnecting(true);
                        List<QuabeTraData.Device> connectDevices = bluetoothDevicePreference.quabeTraData.getDevices();
                        int i2 = this.connectPosition;
                        connectDevices.get(i2).setConnectState(2);
                        int i5 = this.insertPosition;
                        // -1 selects the last slot (list size less one) as the target. Any other insertPosition
                        // targets the slot before it, e.g. 4 gives index 3.
                        if (i5 == -1) {
                            iSize = arrayList.size() - 1;
                        } else {
                            iSize = i5 - 1;
                        }
                        List<QuabeTraData.Device> devices = bluetoothDevicePreference.quabeTraData.getDevices();
                        // The data list gets the same two moves as the display list below. The
                        // second move indexes the list as the first move left it. For example,
                        // with five devices, the dropped device at 1 and insertPosition -1, the
                        // dropped device goes to index 4, and then the entry now at
                        // connectPosition moves to index 1.
                        devices.add(iSize, devices.remove(iIndexOf));
                        devices.add(1, devices.remove(i2));
                        // Each move is followed by adapter.notifyItemMoved with the same from and to indexes as
                        // that move.
                        arrayList.add(iSize, (QuabeTraData.Device) arrayList.remove(iIndexOf));
                        bluetoothDevicePreference.adapter.notifyItemMoved(iIndexOf, iSize);
                        arrayList.add(1, (QuabeTraData.Device) arrayList.remove(i2));
                        bluetoothDevicePreference.adapter.notifyItemMoved(i2, 1);
                        // Called after both moves, so the adapter already holds the new order.
                        bluetoothDevicePreference.updateConnectState(arrayList2);
                        device.setConnected(false);
                        // Refreshes rows 1 through the old connect slot: connectPosition 3 gives a
                        // count of 3, covering rows 1 to 3, and connectPosition 0 gives a count of
                        // 2.
                        int iAbs = Math.abs(i2 - 1) + 1;
                        bluetoothDevicePreference.adapter.notifyItemRangeChanged(1, iAbs);
                        TwsLogUtils.logDebug("BluetoothDevicePreference", "replace ==> " + bluetoothDevicePreference.quabeTraData);
                        View view = bluetoothDevicePreference.recyclerView;
                        // The layout request is posted, so it runs after the current message, and
                        // only when a RecyclerView is attached.
                        if (view != null) {
                            view.post(new LayoutRunnable(bluetoothDevicePreference, 2));
                        }
                        QuabeTraUtil.sendBroadcastForVivoWatch(bluetoothDevicePreference.getContext(), device2, bluetoothDevice);
                    }
                }
                // Sent with true on every confirm of kind 0, whether or not the swap happened.
                QuabeTraReporter.reportConnectNewDialog(bluetoothDevice, true);
                break;
            default:
                QuabeTraPreference quabeTraPreference = (QuabeTraPreference) this.preference;
                ArrayList arrayList3 = quabeTraPreference.deviceList;
                QuabeTraData.Device device3 = this.firstDevice;
                // Here firstDevice is the device being dropped, and there is no size check. When
                // the device is missing, the branch only logs and sends no report.
                int iIndexOf2 = arrayList3.indexOf(device3);
                if (iIndexOf2 != -1) {
                    QuabeTraData.Device device4 = this.secondDevice;
                    device4.setConnectState(2);
                    int i6 = this.connectPosition;
                    TwsLogUtils.logDebug("QuabeTraPreference", " replace connectPosition = " + i6 + " disconnectPosition = " + iIndexOf2);
                    ArrayList arrayList4 = new ArrayList();
                    if (device3.isConnected()) {
                        arrayList4.add(device3);
                        ((QuabeTraData.Device) quabeTraPreference.dualData.getDevices().get(iIndexOf2)).setConnected(false);
                    }
                    device4.setConnectState(2);
                    arrayList4.add(device4);
                    // Marks dualData as mid-connection and sets its entry at connectPosition to
                    // state 2, as well as secondDevice.
                    quabeTraPreference.dualData.setConnecting(true);
                    ((QuabeTraData.Device) quabeTraPreference.dualData.getDevices().get(i6)).setConnectState(2);
                    int i10 = this.insertPosition;
                    if (i10 == -1) {
                        iSize = arrayList3.size() - 1;
                    } else {
                        iSize = i10 - 1;
                    }
                    List<QuabeTraData.Device> devices2 = quabeTraPreference.dualData.getDevices();
                    // Same two-step reorder as kind 0, applied to dualData and then to deviceList,
                    // with matching adapter moves.
                    devices2.add(iSize, devices2.remove(iIndexOf2));
                    devices2.add(1, devices2.remove(i6));
                    arrayList3.add(iSize, (QuabeTraData.Device) arrayList3.remove(iIndexOf2));
                    quabeTraPreference.adapter.notifyItemMoved(iIndexOf2, iSize);
                    arrayList3.add(1, (QuabeTraData.Device) arrayList3.remove(i6));
                    quabeTraPreference.adapter.notifyItemMoved(i6, 1);
                    TwsLogUtils.logDebug("QuabeTraPreference", "replace ==> " + quabeTraPreference.dualData);
                    quabeTraPreference.updateConnectState(arrayList4);
                    device3.setConnected(false);
                    // Same range as kind 0: rows 1 through the old connect slot.
                    int iAbs2 = Math.abs(i6 - 1) + 1;
                    quabeTraPreference.adapter.notifyItemRangeChanged(1, iAbs2);
                    QuabeTraUtil.sendBroadcastForVivoWatch(quabeTraPreference.context, device4, quabeTraPreference.currentEarphone);
                    // Unlike kind 0, this branch calls sendWaitRefreshMessage and reports only
                    // after a swap.
                    quabeTraPreference.sendWaitRefreshMessage();
                    QuabeTraReporter.reportConnectNewDialog(quabeTraPreference.currentEarphone, true);
                } else {
                    TwsLogUtils.logDebug("QuabeTraPreference", "the disconnect device has lost" + arrayList3);
                }
                break;
        }
    }
}
