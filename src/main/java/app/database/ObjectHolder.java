package app.database;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import app.home.preference.ResponseDispatcher;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holder of the home screen's helpers, by kind. Kind 5 is the resource tip helper: it asks the
 * config service whether a newer resource package waits, and replies arrive on the handler in
 * primary. The service holder keeps the bound service in primary and its connection in
 * secondary.
 */
public final class ObjectHolder {
    public final int kind;
    public Object primary;
    public Object secondary;
    public final Gson gson = new Gson();
    /** Set once a resource check has answered. */
    public final AtomicBoolean downloadFlag = new AtomicBoolean(false);

    public ObjectHolder(int kind) {
        this.kind = kind;
        if (kind == 5) {
            this.primary = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Asks for the size of a waiting resource package of the device's model; the listener gets
     * the size, or -1 when nothing waits.
     */
    public void checkResTip(BluetoothDevice device, int model, Object listener) {
        if (device == null) {
            TwsLogUtils.logError("ResTipHelper", "checkResTip device is null.");
            return;
        }
        TwsLogUtils.logDebug("ResTipHelper", "checkResTip model: " + model);
        requestTips(device, model, listener);
    }

    public void requestTips(BluetoothDevice device, int model, Object listener) {
        if (device == null) {
            return;
        }
        downloadFlag.set(false);
        VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "check_config_update_only", device.getAddress(), String.valueOf(model)),
                new ResponseDispatcher(this, (Handler) primary, listener, 1));
    }
}
