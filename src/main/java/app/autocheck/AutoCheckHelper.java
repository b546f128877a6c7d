/*
 * Schedules a randomly delayed earbud upgrade check after each connection and later runs it on the
 * handler thread, using cached earbud attributes. onEarbudStatusEvent stores the newest EarbudAttr
 * as JSON in shared preferences. handleMessage reads that JSON back to get the MAC to check. A
 * check goes ahead only when all of these hold: any USB-attached earphone is also connected over
 * Bluetooth, the adapter service exists, the upgrade screen is not running, and checkRunning can
 * be flipped from false to true. cancelAutoCheck resets that state so a later check can start.
 */
package app.autocheck;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.tws.bean.EarbudStatus;

import app.compat.SystemPropertiesUtils;
import app.dongle2.EarUtils;
import app.dalvaria.ui.MultiRoleReceiver;
import app.tws.event.ConnectionStateEvent;
import app.tws.event.EarbudStatusEvent;
import org.greenrobot.eventbus.Subscribe;
import link.ConnectionState;
import logutil.TwsLogUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AutoCheckHelper implements Handler.Callback {
    public Context context;
    public androidx.core.widget.PostedTaskRunnable checkRunnable;
    public Handler handler;
    /**
     * True while a check is in flight. handleMessage sets it only through compareAndSet(false,
     * true), so no second check starts until cancelAutoCheck clears it.
     */
    public AtomicBoolean checkRunning;
    public MultiRoleReceiver listenerHelper;

    public final void scheduleAutoCheck() {
        // A check that is already pending keeps its original delay. Without this guard, every
        // connection event would queue another message.
        if (handler.hasMessages(1)) { return;
        }
        Random rand = new Random();
        int rest = 0;
        int timeInterval;
        // The delay is a base plus a random extra. In vendor test it is 60000 plus 0 to 119999 ms,
        // so a draw of 30000 gives 90000 ms. Otherwise it is 300000 plus 0 to 299999 ms, which is
        // 5 to just under 10 minutes.
        if (SystemPropertiesUtils.isVendorTest()) {
            timeInterval = 60000;
            // 1~3分钟
            rest = rand.nextInt(60000 * 2);
        } else {
            // 5~10分钟
            timeInterval = 300000;
            rest = rand.nextInt(60000 * 5);
        }
        handler.sendEmptyMessageDelayed(1, (timeInterval + rest));
    }


    /**
     * Removes any pending post of checkRunnable and clears the running flag. compareAndSet leaves
     * a flag that is already false unchanged.
     */
    public final void cancelAutoCheck() {
        handler.removeCallbacks(checkRunnable);
        checkRunning.compareAndSet(true, false);
    }

    @Subscribe
    public void onEarbudConnectionEvent(ConnectionStateEvent event) {
        EarUtils.logDebug("AutoCheckHelper", "onEarbudConnectionEvent", event.toString());
        // Only CONNECTED schedules a check. Other states leave any pending check where it is.
        if (event.state == ConnectionState.CONNECTED) {
            scheduleAutoCheck();
        }
    }

    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent event) {
        EarbudStatus status = event.status;
        EarUtils.logDebug("AutoCheckHelper", "onEarbudStatusEvent", event.type);
        // Only statuses marked as read from the earbud and carrying attributes are cached. Each
        // write replaces the single stored entry, so the cache always holds the latest one.
        if (status != null && status.getInfoFromEarBud() && status.getAttr() != null) {
            // 本地缓存最新的
            EarbudAttr attr = status.getAttr();
            context.getApplicationContext().getSharedPreferences("earbud_attr_sp", 0)
                    .edit().putString("LATEST_OFFLINE_ATTR", new Gson().toJson(attr)).apply();
        }
    }


    @Override
    public final boolean handleMessage(Message msg) {
        // Only message code 1 is handled. Returning false on every path lets the Handler go on to
        // its own handleMessage.
        if (msg.what == 1) {
            androidx.core.widget.PostedTaskRunnable runnable = checkRunnable;
            Handler handler = this.handler;
            AtomicBoolean running = checkRunning;
            Context context = this.context;

            // Any failure in the USB lookup, including concat on a null MAC, is logged, and the
            // check then continues as if no USB device were attached.
            try {
                UsbDevice device = UsbUtils.getConnectedDevice(context);
                TwsLogUtils.logInfo("AutoCheckHelper", "currentUsbDevice:" + device);
                if (device != null) {
                    String usbEarphoneMac = UsbUtils.getUsbEarphoneMac(context, device);
                    TwsLogUtils.logInfo("AutoCheckHelper", "usbEarphoneMac:".concat(usbEarphoneMac));
                    // A USB earphone that is not connected over Bluetooth ends this round, and
                    // nothing here schedules another one.
                    if (!UsbUtils.isBluetoothConnected(usbEarphoneMac)) {
                        TwsLogUtils.logInfo("AutoCheckHelper", "doCheckUpgrade dongle connect");
                        return false;
                    }
                }
            } catch (Exception e) {
                TwsLogUtils.logError("AutoCheckHelper", "error:dongle");
            }
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service == null || EarUtils.isUpgradeActivityRunning(context)) {
                EarUtils.logDebug("AutoCheckHelper", "doCheckUpgrade", "in foreground");
                return false;
            }

            // With the empty default, Gson returns null. addr then stays null and
            // checkBluetoothAddress rejects it.
            String offlineAttrGsonStr = context.getApplicationContext().getSharedPreferences("earbud_attr_sp", 0)
                    .getString("LATEST_OFFLINE_ATTR", "");
            String addr = null;
            try {
                EarbudAttr attr = new Gson().fromJson(offlineAttrGsonStr, EarbudAttr.class);
                if (attr != null) {
                    addr = attr.getMac();
                }
            } catch (Exception e) {
                EarUtils.logError("AutoCheckHelper", "getLatestOfflineDevice", "format attr error", e);
            }
            // The compareAndSet comes last so the flag is claimed only when the check will
            // actually run. If it came first, a later failing condition would leave checkRunning
            // stuck at true.
            if (BluetoothAdapter.checkBluetoothAddress(addr) && service.smartOtaManager != null && running.compareAndSet(false, true)) {
                handler.removeCallbacks(runnable);
                // Removing before posting keeps a single pending copy, due 15000 ms after the
                // check starts.
                handler.postDelayed(runnable, 15 * 1000L);
                EarUtils.logDebug("AutoCheckHelper", "doCheckUpgrade", "check " + running.get());
                service.smartOtaManager.check(addr, true);
            }
            return false;
        }
        return false;
    }
}
