/*
 * Confirm handler of a disconnect dialog. It marks the row's device as disconnected, then either
 * closes the live connection (host device) or moves the row to just before the first disconnected
 * entry, keeping preference.dualData's device list and preference.deviceList in the same order. It
 * then asks the preference for a delayed refresh, redraws the affected rows, scrolls to the top
 * and reports the confirmation.
 */
package app.quabetra.ui;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceConnection;
import quabetra.device.DeviceViewHolder;
import logutil.TwsLogUtils;

import android.content.DialogInterface;

import androidx.preference.LogJoiner;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.QuabeTraReporter;
import com.vivo.tws.quabetra.view.QuabeTraPreference;

import java.util.ArrayList;

public final class DisconnectClickListener implements DialogInterface.OnClickListener {
    public final DeviceViewHolder item;
    public final int targetPosition;
    public final int position;
    public final QuabeTraPreference preference;

    public DisconnectClickListener(QuabeTraPreference preference, DeviceViewHolder item, int position, int targetPosition) {
        this.preference = preference;
        this.item = item;
        this.position = position;
        this.targetPosition = targetPosition;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int range;

        QuabeTraData.Device tempDevice = this.item.device;
        ArrayList deviceList = this.preference.deviceList;
        // With no device bound to the row nothing changes, but the confirmation below is still
        // reported.
        if (tempDevice != null) {
            tempDevice.setConnectState(0);
            TwsLogUtils.logDebug("QuabeTraPreference", androidx.activity.StringConcatHelpers.v(this.position, this.targetPosition, " disconnect position = ", " firstDisConnectPosition = ", " ").append(tempDevice).toString());

            // A host device keeps its row: the current earphone's connection, found through the
            // scan client's cache, is closed, and only that one row is redrawn.
            if (tempDevice.isHost()) {
                if (this.preference.currentEarphone != null) {
                    BleScanClient client = BleScanClient.getInstance(this.preference.context);
                    if (client != null) {
                        DeviceConnection connection = ((androidx.compose.material.ripple.DeviceConnectionCache) client.secondary).B(this.preference.currentEarphone);
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                range = 1;
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(tempDevice);
                ((QuabeTraData.Device) this.preference.dualData.getDevices().get(this.position)).setConnected(false);

                this.preference.updateConnectState(arrayList);

                // targetPosition -1 stands for the end of the list, and the row goes to target -
                // 1; with 5 devices, position 1 and target -1, it moves to index 4 and range is 4
                // - 1 + 1 = 4 rows, 1 to 4.
                int target = this.targetPosition;
                if (target == -1) {
                    target = deviceList.size();
                }
                int warn = target - 1;
                if (warn != this.position) {
                    // Both lists are moved the same way because position indexes into each of
                    // them; moving only one would pair rows with the wrong devices.
                    this.preference.dualData.getDevices().add(warn, (QuabeTraData.Device) this.preference.dualData.getDevices().remove(this.position));
                    deviceList.add(warn, (QuabeTraData.Device) deviceList.remove(this.position));
                    this.preference.adapter.notifyItemMoved(this.position, warn);
                    range = warn - this.position + 1;
                } else {
                    range = 1;
                }
            }
            this.preference.sendWaitRefreshMessage();

            this.preference.adapter.notifyItemRangeChanged(this.position, range);
            this.preference.recyclerView.scrollToPosition(0);
            LogJoiner.n(new StringBuilder(" disconnect position = ").append(this.position).append(" range = "), range, "QuabeTraPreference");

        }
        QuabeTraReporter.reportDisconnectDialog(this.preference.currentEarphone, true);

    }
}
