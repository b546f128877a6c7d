/*
 * Main-thread message handler for a preference, held through a weak reference so queued messages
 * don't keep it alive; each branch checks it is still there. Message 1 connects the device in
 * msg.obj at position arg1. Message 2 applies any pending data and then, if the first row is not a
 * host, moves that entry down to the first connected host's index and asks for another refresh.
 */
package app.quabetra.ui;

import logutil.TwsLogUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.LogJoiner;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.QuabeTraPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PreferenceHandler extends Handler {
    public final WeakReference preferenceRef;

    public PreferenceHandler(Looper looper, QuabeTraPreference preference) {
        super(looper);
        this.preferenceRef = new WeakReference(preference);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogJoiner.n(new StringBuilder("handleMessage ").append(msg.what).append(" ").append(msg.obj).append(" "), msg.arg1, "QuabeTraPreference");

        int what = msg.what;
        WeakReference preferenceRef = this.preferenceRef;
        // Message 1 needs a device and a non-negative position; otherwise it fails the what == 2
        // test too and is ignored.
        if (what == 1 && msg.obj != null && msg.arg1 >= 0) {
            QuabeTraPreference ref = (QuabeTraPreference) preferenceRef.get();
            int arg1;
            QuabeTraData.Device device;
            if (ref != null) {
                arg1 = msg.arg1;
                // Position 1 goes to connectDevice; any other position, such as 0 or 3, goes to
                // connectAndMoveFront.
                if (arg1 == 1) {
                    device = (QuabeTraData.Device) msg.obj;

                    ref.connectDevice(device, arg1);
                } else {
                    device = (QuabeTraData.Device) msg.obj;

                    ref.connectAndMoveFront(device, arg1);
                }
            }
        } else if (msg.what == 2) {
            QuabeTraPreference ref = (QuabeTraPreference) preferenceRef.get();
            if (ref != null && ref.mTempData != null) {
                ref.refreshData(ref.mTempData);
                // Cleared after use so the same pending data is applied only once.
                ref.mTempData = null;
            }
            if (ref != null) {
                TwsLogUtils.logDebug("QuabeTraPreference", "checkAndChangePlace");
                ArrayList deviceList = ref.deviceList;
                // The scan stops at the first null entry. With deviceList [A, B, C] where only C
                // is a connected host, index is 2; dualData's entry 0 is removed and reinserted at
                // 2 (for the same order, [B, C, A]) and moveItem(0, 2) is called for the rows.
                if (deviceList.size() > 1 && deviceList.get(0) != null && !((QuabeTraData.Device) deviceList.get(0)).isHost()) {
                    for (int index = 0; index < deviceList.size(); index++) {
                        if (deviceList.get(index) == null) {
                            break;
                        }
                        if (((QuabeTraData.Device) deviceList.get(index)).isHost() && ((QuabeTraData.Device) deviceList.get(index)).isConnected()) {
                            QuabeTraData.Device deviceA = (QuabeTraData.Device) deviceList.get(0);
                            QuabeTraData.Device deviceB = (QuabeTraData.Device) deviceList.get(index);
                            LogJoiner.n(new StringBuilder(" justReplace first ").append(deviceA).append(", firstPosition ").append("0").append(", second ").append(deviceB).append(", secondPosition "), index, "QuabeTraPreference");
                            if (deviceA == null || deviceB == null) {
                                break;
                            }
                            ref.dualData.getDevices().add(index, (QuabeTraData.Device) ref.dualData.getDevices().remove(0));
                            TwsLogUtils.logDebug("QuabeTraPreference", "justReplace ==> " + ref.dualData);
                            ref.moveItem(0, index);
                            ref.sendWaitRefreshMessage();
                            break;
                        }
                    }
                }
            }
        }
    }
}
