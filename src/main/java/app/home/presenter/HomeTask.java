/*
 * Runnable posted to the home presenter's handler; its action field picks one UI or data step to
 * run. Most actions touch the view only when presenter.receiver is non-null: they hide the
 * resource tip, dismiss a loading dialog that is showing, refresh the find-network switch, or set
 * the temperature to LOSS_WEAR. Action 6 reads the stored ear features for the current Bluetooth
 * device and sends them back to the handler as message 7. Action 9 starts loading the connect
 * bitmaps, and action 11 tells the view its device is unavailable.
 */
package app.home.presenter;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import app.database.schema.TypedDelegate;
import app.home.preference.HomePreferenceHelper;
import app.util3.TwsSettingsBitmapUtils;

import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.tws.settings.home.bean.TemperatureStatus;
import com.vivo.tws.settings.home.widget.HomeViewCallback;
import com.vivo.ui.base.wrapper.WrapperSwitchPreference;

import home.HomeFragment;

import logutil.TwsLogUtils;

/** Home page task; {@code action} selects what runs. */
public final class HomeTask implements Runnable {
    public final HomePresenter presenter;

    /**
     * Actions 1 and 7, 2 and 8, and 4 and 5 behave the same. Action 10, and any value not handled
     * by a case, reaches the default branch.
     */
    public final int action;

    public HomeTask(HomePresenter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                presenter.fetchFindNetworkInfo();
                return;
            case 1:
                if (presenter.receiver != null) {
                    ((HomeFragment) presenter.receiver).hideResourceTip();
                }
                return;
            case 2:
                if (presenter.receiver != null) {
                    HomeFragment fragment = (HomeFragment) presenter.receiver;
                    Dialog dialog = fragment.loadingDialog;
                    // The dialog is dismissed only if it exists and is currently showing.
                    if (dialog != null && dialog.isShowing()) {
                        fragment.loadingDialog.dismiss();
                    }
                }
                return;
            case 3:
                if (presenter.receiver != null) {
                    HomePreferenceHelper helper = ((HomeFragment) presenter.receiver).helper;
                    WrapperSwitchPreference findNetworkPre = helper.findNetworkPre;
                    // Nothing happens when the fragment's helper has no find-network preference;
                    // otherwise n0 receives the switch's current checked state before a0 is
                    // called.
                    if (findNetworkPre != null) {
                        findNetworkPre.n0(findNetworkPre.isChecked());
                        helper.findNetworkPre.a0();
                    }
                }
                return;
            // Actions 4, 5 and the default cast the view to HomeFragment, and do nothing once it has
            // detached.
            case 4:
                if (presenter.receiver != null) {
                    ((HomeFragment) presenter.receiver).updateTemperature(TemperatureStatus.LOSS_WEAR, 0L, -1L, null);
                }
                return;
            case 5:
                if (presenter.receiver != null) {
                    ((HomeFragment) presenter.receiver).updateTemperature(TemperatureStatus.LOSS_WEAR, 0L, -1L, null);
                }
                return;
            case 6:
                // The handler is read before the device check but is used only after it, and a
                // null device ends the task with a log line and no message.
                Handler handler = presenter.handler;
                BluetoothDevice bluetoothDevice = presenter.getBluetoothDevice();
                if (bluetoothDevice == null) {
                    TwsLogUtils.logDebug("HomePresenter", "dealUnConnectFeatureData, bluetooth device is null");
                    return;
                }
                // The database lookup runs on whatever thread runs this task. Its result becomes
                // the obj of message 7, which is sent only while a host activity is attached.
                DbTwsEarFeatures dbTwsEarFeatures = TypedDelegate.getInstance().getTwsConfigDao().getEarFeatures(bluetoothDevice.getAddress());
                if (presenter.hostActivity != null) {
                    handler.sendMessage(handler.obtainMessage(7, (Object)dbTwsEarFeatures));
                }
                return;
            case 7:
                if (presenter.receiver != null) {
                    ((HomeFragment) presenter.receiver).hideResourceTip();
                }
                return;
            case 8:
                if (presenter.receiver != null) {
                    HomeFragment fragment = (HomeFragment) presenter.receiver;
                    Dialog dialog = fragment.loadingDialog;
                    if (dialog != null && dialog.isShowing()) {
                        fragment.loadingDialog.dismiss();
                    }
                }
                return;
            case 9:
                // The config bean is read twice, once directly and once through resolveModel, and
                // progress comes back through a ResProgressCallback bound to the presenter.
                TwsSettingsBitmapUtils.loadConnectBitmaps(presenter.getHomeDeviceBean2().getConfigBean(), presenter.resolveModel(presenter.getHomeDeviceBean2().getConfigBean()), true, new ResProgressCallback(presenter));
                return;
            case 11:
                // The dongle was removed: the view is told its device is gone.
                if (presenter.receiver != null) {
                    ((HomeViewCallback) presenter.receiver).onDeviceUnavailable();
                }
                return;
            default:
                {
                    // When the view has detached, the default branch returns; otherwise m0 is
                    // called only if the find-network preference exists and is visible.
                    if (presenter.receiver == null) {
                        return;
                    }
                    HomePreferenceHelper helper = ((HomeFragment) presenter.receiver).helper;
                    WrapperSwitchPreference findNetworkPre = helper.findNetworkPre;
                    if (findNetworkPre != null && findNetworkPre.isVisible()) {
                        helper.findNetworkPre.m0();
                    }
                }
        }
    }
}
