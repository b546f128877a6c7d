/*
 * Holds the whole state of one GATT link: the device, the gatt, the write characteristic, the
 * flags, the retry counts and the write queue. Tasks and callbacks change these fields directly.
 * The constructor starts a dedicated handler thread and builds gattHandler on its looper, and
 * builds mainHandler on the main looper. sendMessage allows one characteristic write at a time: it
 * queues data while a write is marked in flight and arms a 3-second timeout message. scheduleReset
 * posts a task that returns the fields to their constructor values.
 */
package gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import base.AppContextHolder;
import app.mirozo.GeneralEventReceiver;
import app.handler.ClickListenerHelper;
import logutil.TwsLogUtils;
import app.analytics.DeviceHelper;
import app.dalvaria.ui.MultiRoleReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public final class GattManager {

    /**
     * Started in the constructor and used as the looper for gattHandler.
     */
    public final HandlerThread gattThread;
    public final Handler mainHandler;
    /**
     * Runs the posted tasks, and also receives message what=1, the write-timeout message.
     */
    public final ClickListenerHelper gattHandler;
    public boolean initialized = false;
    public Context context;
    public MultiRoleReceiver accountReceiver;
    public GeneralEventReceiver bondStateReceiver;
    public volatile BluetoothDevice device;
    public volatile BluetoothGatt bluetoothGatt;
    /**
     * sendMessage does nothing while this is null, and a reset clears it.
     */
    public BluetoothGattCharacteristic characteristic;
    /**
     * These five flags are true after construction and after every reset.
     */
    public boolean needsDiscovery;
    public boolean headerPending;
    public boolean notifyPending;
    public boolean bondPending;
    public boolean syncPending;
    public int retryCount;
    /**
     * The remaining reconnect budget, set to 6 at construction and on reset.
     */
    public int connectCount;
    /** Passkey of the last pairing request, sent on to the earbud. */
    public int pairKey;
    /**
     * Set by every write attempt and cleared by a reset.
     */
    public volatile boolean writing;
    public volatile GattCallback callback;
    /**
     * Holds byte arrays that arrive while a write is in flight. A reset empties it.
     */
    public final LinkedList pendingQueue;

    public GattManager() {
        this.needsDiscovery = true;
        this.headerPending = true;
        this.notifyPending = true;
        this.bondPending = true;
        this.syncPending = true;
        this.connectCount = 6;
        this.pendingQueue = new LinkedList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.gattThread = new HandlerThread("gatt-thread");
        this.gattThread.start();
        this.gattHandler = new ClickListenerHelper(this, this.gattThread.getLooper(), 3);
    }

    /**
     * Fills only missing values and never replaces an existing gatt or device, so a callback from
     * another gatt does not take over one already held.
     */
    public static void refreshGatt(GattManager manager, BluetoothGatt gatt) {
        if (gatt == null) {
            TwsLogUtils.logInfo("GattManager", "checkAndRefershGatt gatt == null");
            return;
        }
        if (manager.bluetoothGatt == null) {
            manager.bluetoothGatt = gatt;
        }
        if (manager.device == null) {
            manager.device = gatt.getDevice();
            TwsLogUtils.logInfo("GattManager", "checkAndRefershGatt mGattConnectDevice == " + gatt.getDevice());
        }
    }

    public void disconnect() {
        // Does nothing when context is null, so bluetoothGatt is then kept.
        if (bluetoothGatt == null || context == null) return;
        TwsLogUtils.logError("GattManager", "gatt disconnect");
        // Without the permission, the close calls are skipped, but the reference is still dropped
        // below.
        if (DeviceHelper.hasBluetoothPermission(context)) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        bluetoothGatt = null;
    }

    public void scheduleReset() {
        GattResetTask resetTask = new GattResetTask(this, 0);
        gattHandler.post(resetTask);
    }

    public void sendMessage(byte[] bytes) {
        TwsLogUtils.logInfoFormatted("GattManager", "sendMessage , data: %s", AppContextHolder.formatBytes("GattManager", bytes));
        // Null or empty data, or a link with no gatt or characteristic, is logged and dropped.
        if (bluetoothGatt == null || characteristic == null || bytes == null || bytes.length <= 0) {
            TwsLogUtils.logErrorFormatted("GattManager", "sendMessage BluetoothGatt == null : %b, mGattCharacteristic == null : %b", bluetoothGatt == null, characteristic == null);
            return;
        }
        if (writing) {
            TwsLogUtils.logInfo("GattManager", "sendMessage mIsWriting");
            // Data is only queued here and is not written by this method.
            pendingQueue.add(bytes);
            return;
        }
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(bytes);
        boolean b = bluetoothGatt.writeCharacteristic(characteristic);
        TwsLogUtils.logInfoFormatted("GattManager", "sendMessage , isSuccess: %b", b);
        // The flag is set even when the write call returned false. The reset scheduled below then
        // clears it.
        writing = true;
        // write timeout message
        Message userTaskMsg = gattHandler.obtainMessage();
        userTaskMsg.what = 1;
        // Any earlier timeout is removed first, so only one 3000 ms timeout is pending.
        gattHandler.removeMessages(1);
        gattHandler.sendMessageDelayed(userTaskMsg, 3000L);
        if (!b) scheduleReset();
    }

    /**
     * Calls an int-argument overload of createBond through reflection, passing 1. A missing method
     * or a failed call returns false.
     */
    public static boolean createBond(BluetoothDevice device) {
        if (device == null) {
            TwsLogUtils.logError("GattManager", "createBond device is null ");
            return false;
        }
        try {
            Method method = device.getClass().getMethod("createBond", int.class);
            method.setAccessible(true);
            return (Boolean) method.invoke(device, 1);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            TwsLogUtils.logErrorWithThrowable("GattManager", "createBond: ", e);
            return false;
        }
    }

}
