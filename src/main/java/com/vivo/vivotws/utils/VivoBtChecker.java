/*
 * Decides whether a BluetoothDevice or a device name belongs to vivo. A lazily created singleton
 * loads a name list and a MAC prefix list from resources once. isVivoBluetooth tries the name,
 * then the MAC, then the advertised service UUIDs. The is* helpers compare a name with fixed
 * positions in the name list, so the order of that resource array matters.
 */
package com.vivo.vivotws.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.res.Resources;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotws.R;
import com.vivo.vivotwslibrary.utils.Constants;

import appcontext.AppContextHolder;

import java.util.UUID;

public class VivoBtChecker {

    /**
     * Compared as text, ignoring case, with each UUID the device reports.
     */
    public static final String VIVO_DEVICE_UUID = "8486eb03-d102-11e1-9b23-00025b00a5a5";
    private final String TAG="VivoBtChecker";
    private String[] vivoDeviceNames;
    private String[] vivoMacs;

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile VivoBtChecker sInstance;

    private VivoBtChecker() {
        // AppContextHolder.application must be set before the first getInstance call.
        Resources res = AppContextHolder.application.getResources();
        vivoDeviceNames = res.getStringArray(R.array.vivo_bluetooth_device_names);
        vivoMacs = res.getStringArray(R.array.vivo_bluetooth_mac_header);
    }

    public static VivoBtChecker getInstance() {
        if (sInstance == null) {
            // Locks on the BluetoothManager class object. The second null check stops two threads
            // that both saw null from creating two instances.
            synchronized (BluetoothManager.class) {
                if (sInstance == null) {
                    sInstance = new VivoBtChecker();
                }
            }
        }
        return sInstance;
    }

    public boolean isVivoBluetooth(BluetoothDevice device) {
        if (device == null) return false;
        // The checks short-circuit, so UUIDs are read only when neither the name nor the MAC
        // matches.
        return checkName(device.getName()) || checkMac(device.getAddress()) || checkVendorUUID(device);
    }

    private boolean checkName(String name) {
        if (vivoDeviceNames != null && !TextUtils.isEmpty(name)) {
            for (String str : vivoDeviceNames) {
                // Substring match: a name matches if it contains any configured entry.
                if (name.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkMac(String mac) {
        if (vivoMacs != null && !TextUtils.isEmpty(mac)) {
            for (String str : vivoMacs) {
                // Prefix match against the MAC header entries. startsWith is case-sensitive, so
                // the address and the resource entries must use the same letter case.
                if (mac.startsWith(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过蓝牙的device对象得到这个设备所支持的服务的uuid，检查其中是否有vivo的uuid
     */
    public boolean checkVendorUUID(BluetoothDevice device) {
        if (device == null) {
            return false;
        }

        boolean isVivoDevice=false;

        ParcelUuid[] uuids = device.getUuids();
        if (uuids == null) return false;
        // The loop does not stop at a match, so every UUID is logged. The result is true if any
        // one UUID matches either constant.
        for (ParcelUuid uuid : uuids) {
            UUID serviceUuid = uuid.getUuid();
            VOSManager.d(TAG,"uuid "+serviceUuid);
            if (VIVO_DEVICE_UUID.equalsIgnoreCase(serviceUuid.toString()) ||
                Constants.VIVO_NEO_UUID.equalsIgnoreCase(serviceUuid.toString())) {
                isVivoDevice=true;
            }
        }
        VOSManager.d(TAG,"isVivoDevice "+isVivoDevice);
        return isVivoDevice;
    }

    public boolean isBluetoothEXP1911(String name) {
        // Unlike the other name helpers, this uses contains, so longer names holding entry 3 or 4
        // also match. The length check guards the read of index 4.
        return vivoDeviceNames != null && vivoDeviceNames.length > 4 && (name.contains(vivoDeviceNames[3]) || name.contains(vivoDeviceNames[4]));
    }

    public boolean isBluetoothTWS(String name) {
        // Exact match on entries 0, 1 or 2. isBluetoothTWS1 drops entry 2, and isDPD1903 checks
        // entry 2 alone.
        return vivoDeviceNames !=null && vivoDeviceNames.length > 2 && (TextUtils.equals(name, vivoDeviceNames[0]) || TextUtils.equals(name, vivoDeviceNames[1]) || TextUtils.equals(name, vivoDeviceNames[2]));
    }

    public boolean isBluetoothTWS1(String name) {
        return vivoDeviceNames !=null && vivoDeviceNames.length > 2 && (TextUtils.equals(name, vivoDeviceNames[0]) || TextUtils.equals(name, vivoDeviceNames[1]));
    }

    public boolean isDPD2039(String name) {
        // Each single-entry helper requires the array to be longer than the index it reads. A
        // short resource array then gives false instead of an exception.
        return vivoDeviceNames != null && vivoDeviceNames.length > 4 && TextUtils.equals(name, vivoDeviceNames[4]);
    }

    public boolean isDPD2039B (String name){
        return vivoDeviceNames != null && vivoDeviceNames.length > 5 && TextUtils.equals(name, vivoDeviceNames[5]);
    }

    public boolean isTWS2(String name) {
        return vivoDeviceNames != null && vivoDeviceNames.length > 6 && TextUtils.equals(name, vivoDeviceNames[6]);
    }

    public boolean isTWS2E(String name) {
        return vivoDeviceNames != null && vivoDeviceNames.length > 7 && TextUtils.equals(name, vivoDeviceNames[7]);
    }

    public boolean isTWS2orDPD2039(String name) {
        // True on an exact match with entry 6 or entry 4.
        return  isTWS2(name) || isDPD2039(name);
    }

    public boolean isTWS2EorDPD2039B (String name){
        // True on an exact match with entry 7 or entry 5.
        return isTWS2E(name) || isDPD2039B(name);
    }

    public boolean isDPD1903(String name) {
        return vivoDeviceNames != null && vivoDeviceNames.length > 2 && TextUtils.equals(name, vivoDeviceNames[2]);
    }

}
