/*
 * Keeps one static AdapterHolder whose adapter wrapper and feature handler are filled by init.
 * Address strings are validated and then resolved to remote devices through the wrapped adapter,
 * and a device's service UUIDs are read on request. On bad input it logs and returns null or an
 * empty array instead of throwing.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;

import app.earbud2.EarbudFeatureHandler;
import app.holder.TaggedWrapper;
import logutil.TwsLogUtils;

public abstract class BluetoothUtils {
    public static final AdapterHolder holder;

    static {
        holder = new AdapterHolder();
    }

    /**
     * Sets up the adapter wrapper and the feature handler; lookups fail until this has run.
     */
    public static void init(Context context) {
        holder.adapterWrapper = new TaggedWrapper(12);
        holder.featureHandler = new EarbudFeatureHandler(0, false);
    }

    /**
     * Returns null for an empty address, for one that BluetoothAdapter.checkBluetoothAddress
     * rejects, or when the wrapper holds no adapter. The check needs upper-case colon form such as
     * 00:11:22:AA:BB:CC, so lower-case hex fails.
     */
    public static BluetoothDevice findBluetoothDevice(String address) {
        TaggedWrapper wrapper = (TaggedWrapper)holder.adapterWrapper;
        BluetoothDevice btDevice = null;
        // Dereferences the wrapper, so a call before init throws NullPointerException here rather
        // than returning null.
        wrapper.getClass();
        if(TextUtils.isEmpty(address)) {
            TwsLogUtils.logInfoFormatted("BtAdapter", "findBluetoothDevice", "[findBluetoothDevice] Bluetooth address null or empty.");
        }
        else if(!BluetoothAdapter.checkBluetoothAddress(address)) {
            TwsLogUtils.logInfoFormatted("BtAdapter", "findBluetoothDevice", "[findBluetoothDevice] Unknown BT address.");
        }
        else {
            BluetoothAdapter adapter = (BluetoothAdapter)wrapper.value;
            if(adapter == null) {
                TwsLogUtils.logWarning("BtAdapter", "findBluetoothDevice: failed, no adapter");
            }
            else {
                btDevice = adapter.getRemoteDevice(address);
                if(btDevice == null) {
                    TwsLogUtils.logInfoFormatted("BtAdapter", "findBluetoothDevice", "[findBluetoothDevice] No corresponding remote device.");
                }
            }
        }
        return btDevice;
    }

    /**
     * Gives an empty array when the device is null, the feature handler is unset, or getUuids
     * throws. A non-null device whose UUIDs are not cached can still yield null from getUuids.
     */
    public static ParcelUuid[] getUuids(BluetoothDevice device) {
        if(device != null) {
            EarbudFeatureHandler handler = (EarbudFeatureHandler)holder.featureHandler;
            if(handler != null) {
                try {
                    return device.getUuids();
                }
                catch(Exception e) {
                    TwsLogUtils.logWarningWithThrowable("BtDevice", "getUuids: failed", e);
                    return new ParcelUuid[0];
                }
            }
        }
        TwsLogUtils.logWarning("BtApi", "getUuids: failed, device is null");
        return new ParcelUuid[0];
    }
}
