/*
 * Registers one shared receiver for adapter state, bond state, A2DP and headset connection, ACL,
 * and name or alias broadcasts, and turns each into an event object handed to
 * DeviceHelper.registerEventBus. An adapter reaching STATE_ON yields a StopEvent and any other
 * adapter state a ReadyEvent; ProfileManager subscribes to these two to open and close its profile
 * proxies. A bond change first mirrors the new state into CachedBondStateAndName by reflection,
 * then carries state and device in a BluetoothDeviceEvent, unless UsbUtils reports a USB earphone
 * connected for that address. The remaining actions produce a BluetoothEvent.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.analytics.DeviceHelper;
import app.bluetooth.event.BluetoothDeviceEvent;
import app.bluetooth.event.BluetoothEvent;
import app.bluetooth.event.ReadyEvent;
import app.bluetooth.event.StopEvent;
import app.compat.CachedBondStateAndName;
import com.vivo.conn.device.usb.UsbUtils;
import logutil.TwsLogUtils;

public final class BtStateReceiver extends BroadcastReceiver {
    /**
     * Created eagerly by the static initializer; it is volatile so the double-checked creation in
     * init sees a fully built object.
     */
    public static volatile BtStateReceiver instance;

    static {
        instance = new BtStateReceiver();
    }

    /**
     * Ensures the instance exists, then registers it for the eight actions below; exceptions are
     * logged, never rethrown.
     */
    public static void init(Context context) {
        try {
            if(instance == null) {
                synchronized(BtStateReceiver.class) {
                    if(instance == null) {
                        instance = new BtStateReceiver();
                    }
                }
            }
            instance.getClass();
            BtStateReceiver.registerStateReceiver(context);
        }
        catch(Exception e) {
            TwsLogUtils.logErrorWithThrowable("BtReceiver", "init error", e);
        }
    }

    /**
     * Registers the shared instance against the supplied Context. A failure is logged and the
     * method returns normally, so callers cannot tell whether broadcasts will arrive.
     */
    public static void registerStateReceiver(Context context) {
        IntentFilter intF = new IntentFilter();
        intF.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intF.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        intF.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intF.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intF.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intF.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intF.addAction("android.bluetooth.device.action.NAME_CHANGED");
        intF.addAction("android.bluetooth.device.action.ALIAS_CHANGED");

        try {
            context.registerReceiver(instance, intF);
        }
        catch(Exception e) {
            TwsLogUtils.logWarningWithThrowable("BtReceiver", "registerReceiver failed", e);
        }
    }

    @Override  // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action;
        if(intent != null) {
            action = intent.getAction();
            TwsLogUtils.logDebug("BtReceiver", "onReceive: " + action);
            // Read for every action; adapter STATE_CHANGED broadcasts carry no device extra, so it
            // is null there.
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                int isOn;
                // 12 is BluetoothAdapter.STATE_ON
                if(intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -2147483648) == 12) {
                    isOn = 1;
                }
                else {
                    isOn = 0;
                }
                // Worked cases: STATE_ON 12 gives isOn 1 and a StopEvent. STATE_OFF 10, TURNING_ON
                // 11, TURNING_OFF 13, or a missing extra read as Integer.MIN_VALUE all give 0 and
                // a ReadyEvent.
                if(isOn != 0) {
                    DeviceHelper.registerEventBus(new StopEvent());
                }
                else {
                    DeviceHelper.registerEventBus(new ReadyEvent());
                }
            }
            else if("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
                // A missing bond-state extra defaults to 10, BluetoothDevice.BOND_NONE, so the
                // device is treated as unbonded.
                int curState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10);
                if(device != null) {
                    // Returning here skips both the cached bond update and the
                    // BluetoothDeviceEvent for that device.
                    if(UsbUtils.isUsbEarphoneConnected(context, device.getAddress())) {
                        TwsLogUtils.logInfo("BtReceiver", "The dongle and earphone are in connected state.ACTION_BOND_STATE_CHANGED");
                        return;
                    }
                }

                if(device != null) {
                    try {
                        // getInstance is static, so it is invoked with a null receiver.
                        // Integer.TYPE matches a primitive int parameter, which lets the boxed
                        // curState pass. Any reflection failure is logged and the event below is
                        // still sent.
                        Object obj = CachedBondStateAndName.class.getMethod("getInstance", null).invoke(null, null);
                        Class[] params = {String.class, Integer.TYPE};
                        CachedBondStateAndName.class.getMethod("setBondState", params).invoke(obj, device.getAddress(), curState);
                    }
                    catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("BtReceiver", "update cached bond state failed", e);
                    }
                }

                // Also reached when the intent has no device extra, in which case the event
                // carries a null device.
                DeviceHelper.registerEventBus(new BluetoothDeviceEvent(curState, device));
            }
            else if("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                // These actions build a BluetoothEvent from its no-argument constructor, so none
                // of the intent's extras reach the event.
                DeviceHelper.registerEventBus(new BluetoothEvent());
            }
            else if("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                DeviceHelper.registerEventBus(new BluetoothEvent());
            }
            else if("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                DeviceHelper.registerEventBus(new BluetoothEvent());
            }
            else if("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                DeviceHelper.registerEventBus(new BluetoothEvent());
            }
            else if("android.bluetooth.device.action.NAME_CHANGED".equals(action)) {
                intent.getStringExtra("android.bluetooth.device.extra.NAME");
                DeviceHelper.registerEventBus(new BluetoothEvent());
            }
            else if("android.bluetooth.device.action.ALIAS_CHANGED".equals(action)) {
                intent.getStringExtra("android.bluetooth.device.extra.NAME");
                DeviceHelper.registerEventBus(new BluetoothEvent());
            }
        }
    }
}
