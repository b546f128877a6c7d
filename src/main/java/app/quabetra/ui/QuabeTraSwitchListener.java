/*
 * Decides what a flip of the feature switch does. Turning on enables the feature at once or, while
 * Wi-Fi audio is connected and enabled, waits on its status through QuabeTraEnabledObserver.
 * Turning off disables at once when no other device is connected and asks in a dialog when some
 * are; while a connection is in progress it only shows a toast. A flip less than 500 ms after the
 * last accepted one is ignored.
 */
package app.quabetra.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;
import com.vivo.ui.base.widget.SwitchTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import appcontext.AppContextHolder;
import callback.ActionRunnable;
import logutil.TwsLogUtils;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

public final class QuabeTraSwitchListener implements SwitchTarget {
    /** Time of the last accepted change, shared by all instances. */
    public static long lastClickTime;

    public final QuabeTraFragment fragment;

    public QuabeTraSwitchListener(QuabeTraFragment quabeTraFragment) {
        this.fragment = quabeTraFragment;
    }

    @Override // com.vivo.ui.base.widget.SwitchTarget
    public final boolean handleSwitchChange(boolean z) {
        long currentTimeMillis = System.currentTimeMillis();
        // Debounce example: with the last accepted change at 1000 ms, a change at 1400 ms gives
        // 400 < 500 and falls to the final return true with nothing done.
        if (currentTimeMillis - lastClickTime >= 500L) {
            lastClickTime = currentTimeMillis;
            QuabeTraFragment quabeTraFragment = this.fragment;
            if (z) {
                if (!quabeTraFragment.quabeTraData.isEnable()) {
                    // The Wi-Fi audio helper is built the first time it is needed and kept on the
                    // fragment for later flips.
                    if (quabeTraFragment.wifiAudioHelper == null) {
                        quabeTraFragment.wifiAudioHelper = new DualWifiAudioController(quabeTraFragment.bluetoothDevice, quabeTraFragment.getContext());
                    }
                    // While Wi-Fi audio is connected and enabled, enabling is deferred. The stored
                    // observer source is replaced by the Wi-Fi audio status data, which
                    // QuabeTraEnabledObserver watches, and true is returned.
                    if (quabeTraFragment.wifiAudioHelper.isWifiAudioConnected() && quabeTraFragment.wifiAudioHelper.isWifiAudioEnabled()) {
                        LiveData liveData = quabeTraFragment.lifecycleObserver;
                        if (liveData != null) {
                            liveData.removeObservers(quabeTraFragment);
                        }
                        LiveData statusLiveData = quabeTraFragment.wifiAudioHelper.getStatusLiveData();
                        quabeTraFragment.lifecycleObserver = statusLiveData;
                        statusLiveData.observe(quabeTraFragment, new QuabeTraEnabledObserver(quabeTraFragment));
                        return true;
                    }
                    quabeTraFragment.setQuabeTraEnabled(true);
                }
                // false is returned both when the feature was already on and after enabling it
                // directly.
                return false;
            }
            TwsLogUtils.logDebug("QuabeTraFragment", " , mQuabeTraData.isConnecting(): " + quabeTraFragment.quabeTraData.isConnecting() + " , mQuabeTraData.isEnable(): " + quabeTraFragment.quabeTraData.isEnable());
            // While connecting, disabling is refused; see the toast branch below.
            if (!quabeTraFragment.quabeTraData.isConnecting()) {
                if (quabeTraFragment.quabeTraData.isEnable()) {
                    ArrayList arrayList = new ArrayList();
                    // Index 0 is skipped, so only devices after the first one count. With fewer
                    // than two devices the list stays empty.
                    if (quabeTraFragment.quabeTraData.getDevices().size() >= 2) {
                        for (int i = 1; i < quabeTraFragment.quabeTraData.getDevices().size(); i++) {
                            QuabeTraData.Device device2 = (QuabeTraData.Device) quabeTraFragment.quabeTraData.getDevices().get(i);
                            if (device2 != null && device2.isConnected()) {
                                arrayList.add(device2);
                            }
                        }
                    }
                    // No other connected device means no confirmation is needed.
                    if (arrayList.isEmpty()) {
                        quabeTraFragment.setQuabeTraEnabled(false);
                        return true;
                    }
                    Context context2 = quabeTraFragment.getContext();
                    // Without a context no dialog can be built, so the feature is disabled without
                    // asking.
                    if (context2 == null) {
                        TwsLogUtils.logDebug("QuabeTraFragment", "showSwitchDialog ==> context is null");
                        quabeTraFragment.setQuabeTraEnabled(false);
                        return true;
                    }
                    String string;
                    int titleRes;
                    // From dualVersion 4 every connected name goes into the message, with a
                    // separate string when there are exactly two names. Earlier versions name only
                    // the first device.
                    if (quabeTraFragment.dualVersion >= 4) {
                        ArrayList arrayList2 = new ArrayList();
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            arrayList2.add(((QuabeTraData.Device) it2.next()).getName());
                        }
                        int size = arrayList2.size();
                        // toArray passes the names as format arguments in list order.
                        string = quabeTraFragment.getString(size == 2 ? 2131820816 : 2131820815, arrayList2.toArray());
                        TwsLogUtils.logDebug("QuabeTraFragment", "showSwitchDialog " + string + " size = " + size);
                        titleRes = 2131820818;
                    } else {
                        string = quabeTraFragment.getString(2131820814, ((QuabeTraData.Device) arrayList.get(0)).getName());
                        titleRes = 2131820817;
                    }
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context2, -3);
                    alertDialogBuilder.setTitleRes(titleRes);
                    alertDialogBuilder.setSubTitleText(string);
                    // Only the positive button acts, through ActionRunnable; the negative button
                    // is given no listener.
                    alertDialogBuilder.setPositiveButton2(context2.getString(2131820748), new ActionRunnable(7, quabeTraFragment));
                    alertDialogBuilder.setNegativeButton2(context2.getString(2131820802), null);
                    VDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(dialog);
                    return true;
                }
                // Not connecting and not enabled: the disable is applied and false is returned.
                quabeTraFragment.setQuabeTraEnabled(false);
                return false;
            }
            List<QuabeTraData.Device> devices = quabeTraFragment.quabeTraData.getDevices();
            if (devices != null && devices.size() > 1) {
                Iterator<QuabeTraData.Device> it = devices.iterator();
                QuabeTraData.Device next;
                // Scans for the first non-null, non-host device that is connecting. If none is
                // found, the loop returns true without a toast.
                do {
                    if (!it.hasNext()) {
                        return true;
                    }
                    next = it.next();
                } while (next == null || next.isHost() || !next.isConnecting());
                Context context = quabeTraFragment.getContext();
                // The toast names that device; duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, context.getString(2131821754, next.getName()), 0).show();
            }
        }
        // Reached after a debounced flip, after the toast, or while connecting with a null list or
        // at most one device.
        return true;
    }
}
