/*
 * Decides whether a Bluetooth device is a vendor or vivo/iQOO earphone using its service UUIDs,
 * its name from CachedBondStateAndName, a stored dongle list and the platform method isTwsDevice,
 * and masks device names. The static initializer looks isTwsDevice up once by reflection and keeps
 * it in isTwsDeviceMethod. That field is null on platforms without the method, and both checks
 * then skip their isTwsDevice step. Each check tries its tests in a fixed order and returns true
 * at the first match.
 */
package app.earbud3;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.support.v4.media.DeviceScreenShortcuts;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.DongleInfoListBean;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

import app.compat.CachedBondStateAndName;
import app.compat.MMKVUtil;
import logutil.TwsLogUtils;

/**
 * VivoBluetoothUtils
 */
public abstract class VivoBluetoothUtils {

    /**
     * Null when the reflective lookup failed, so every caller tests it before invoking.
     */
    public static final Method isTwsDeviceMethod;

    static {
        Method m = null;
        try {
            // A null parameter-type array asks for the no-argument overload. Catching Throwable
            // leaves m null instead of failing class initialisation when the method is absent.
            m = BluetoothDevice.class.getMethod("isTwsDevice", (Class<?>[]) null);
        } catch (Throwable ignored) {
            TwsLogUtils.logInfo("VivoBluetoothUtils",
                "isTwsDevice method not available on this platform, fallback to UUID/name check");
        }
        isTwsDeviceMethod = m;
        // Pre-check setAlias availability for logging
        try {
            // The result is discarded; this lookup only produces a log line.
            BluetoothDevice.class.getMethod("setAlias", String.class);
        } catch (Throwable ignored) {
            TwsLogUtils.logInfo("VivoBluetoothUtils",
                "setAlias method not available on this platform");
        }
    }

    /**
     * Returns null for a null device; otherwise it returns the result of
     * DeviceScreenShortcuts.q(0, device) as is.
     */
    public static String getDeviceName(BluetoothDevice device) {
        if (device != null) {
            String deviceName;
            deviceName = DeviceScreenShortcuts.q(0, device);

            return deviceName;
        } else {
            return null;
        }
    }

    /**
     * Null or empty input returns "". A name of 15 characters or fewer becomes "*". For a
     * 20-character name, characters 5 to 14 are kept between "**:**" and "**:", and the builder,
     * the name and offset 15 go to StringUtils2.appendSubstringFrom.
     */
    public static String maskDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        int length = deviceName.length();
        if (length > 15) {
            String substring = deviceName.substring(5, 15);
            deviceName = StringUtils2.appendSubstringFrom(15,
                new StringBuilder("**:**").append(substring).append("**:"), deviceName);
        } else {
            deviceName = "*";
        }
        return deviceName;
    }

    /**
     * Checks whether the name is one of the known vivo/iQOO earphone names.
     */
    public static boolean isVivoDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The comparison is exact and case-sensitive, so "vivo wireless audio" returns false.
        if ("vivo Wireless Audio".equals(name) ||
            "iQOO Wireless Sport".equals(name) ||
            "vivo Wireless Sport Lite".equals(name) ||
            "vivo Wireless Sport".equals(name) ||
            "DPD2136".equals(name) ||
            "iQOO Wireless Active".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * Is vendor device check.
     *
     * @param bluetoothDevice Bluetooth device.
     *
     * @return true is vendor, false not vendor.
     */
    public static boolean isVendorDevice(BluetoothDevice bluetoothDevice) {
        if (null == bluetoothDevice) {
            return false;
        }
        boolean isVendor;
        // getUuids can return null, which the else branch treats the same as an empty array.
        ParcelUuid[] uuids = bluetoothDevice.getUuids();
        String deviceName =
            CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice);
        LogJoiner.l("checkVendorUUID: name == ", deviceName, "VivoBluetoothUtils");
        if (uuids != null && uuids.length > 0) {
            boolean vendor = false;
            StringBuilder uuid = new StringBuilder();
            // The loop does not stop at the first match, so every UUID is added to the logged
            // list.
            for (ParcelUuid parcelUuid : uuids) {
                UUID id = parcelUuid.getUuid();
                uuid.append(id).append(",");
                String idStr = id != null ? id.toString() : null;
                if (idStr != null) {
                    // A UUID must equal one of these five full strings. A shared prefix alone is
                    // not enough here, unlike in isVivoEarphone.
                    if (TextUtils.equals(idStr, "8486eb03-d102-11e1-9b23-00025b00a5a5") ||
                        TextUtils.equals(idStr, "8486eb04-d102-11e1-9b23-00025b00a5a5") ||
                        TextUtils.equals(idStr, "8486ffff-d102-11e1-9b23-00025b00a5a5") ||
                        TextUtils.equals(idStr, "00000837-d102-11e1-9b23-00025b00a5a5") ||
                        TextUtils.equals(idStr, "a5a5005b-0200-239b-e111-02d137080000")) {
                        vendor = true;
                    }
                }
            }
            TwsLogUtils.logDebugFormatted("VivoBluetoothUtils", "checkVendorUUID:",
                vendor + ",uuids:" + uuid);
            isVendor = vendor;
        } else {
            TwsLogUtils.logInfo("VivoBluetoothUtils",
                "checkVendorUUID: uuids is null or empty");
            isVendor = false;
        }
        if (isVendor) {
            return true;
        }
        // Fall back to the platform isTwsDevice check plus a "vivo" name prefix
        if (isTwsDeviceMethod != null) {
            String name = CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice);
            try {
                boolean result = (boolean) isTwsDeviceMethod.invoke(bluetoothDevice);
                // Requires a true isTwsDevice result and a name starting with lowercase "vivo". An
                // "iQOO" name fails here, although it passes the same step in isVivoEarphone.
                return result && name != null && name.startsWith("vivo");
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("VivoBluetoothUtils",
                    "isVendorDevice: invoke isTwsDevice failed", e);
            }
        }
        return false;
    }

    /**
     * checkVivoEarphoneUUID
     * 根据UUID前缀来判断连接中的蓝牙设备是否是vivo设备
     */
    public static boolean isVivoEarphone(BluetoothDevice bluetoothDevice) {
        // Checks run in this order: a UUID prefix, the known-name list, the stored dongle list,
        // and then isTwsDevice with a vivo/iQOO name prefix.
        boolean isSuccess = false;
        if (null == bluetoothDevice) {
            return false;
        }
        ParcelUuid[] uuids = bluetoothDevice.getUuids();
        if (uuids != null && uuids.length > 0) {
            TwsLogUtils.logInfoFormatted("VivoBluetoothUtils",
                "checkVivoEarphoneUUID: %s, %s, uuids: %s",
                CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice),
                bluetoothDevice, Arrays.asList(uuids));
            for (ParcelUuid parcelUuid : uuids) {
                UUID uuid = parcelUuid.getUuid();
                String uuidStr = uuid != null ? uuid.toString() : null;
                // UUID.toString gives lowercase hex, so any UUID whose first four hex digits are
                // 8486 counts, whatever follows.
                if (uuidStr != null && uuidStr.startsWith("8486")) {
                    //是vivo设备
                    isSuccess = true;
                }
            }
        } else {
            TwsLogUtils.logInfo("VivoBluetoothUtils",
                "checkVivoEarphoneUUID: uuids is null or empty");
        }
        if (isSuccess) {
            //是vivo设备
            return true;
        }
        String deviceName =
            CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice);
        // isVivoDeviceName returns false for a null or empty name, so a device with no cached name
        // moves on to the next check.
        isSuccess = isVivoDeviceName(deviceName);
        if (isSuccess) {
            return true;
        }
        try {
            // The stored JSON is read under key_dongle_has_conn_list, with "" when nothing is
            // stored. A null bean or any parse exception counts as no match, and the method
            // carries on.
            String modelStr = MMKVUtil.getMMKV().getString("key_dongle_has_conn_list", "");
            Gson gson = new Gson();
            DongleInfoListBean bean = gson.fromJson(modelStr, DongleInfoListBean.class);
            // The device matches when the stored list contains its address.
            if (bean != null && bean.contains(bluetoothDevice.getAddress())) {
                return true;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("VivoBluetoothUtils", "isVivoEarphone",
                e);
        }
        if (isTwsDeviceMethod != null) {
            try {
                boolean result = (boolean) isTwsDeviceMethod.invoke(bluetoothDevice);
                if (result && deviceName != null) {
                    // The prefixes are case-sensitive, and a null name skips this step and returns
                    // false.
                    return deviceName.startsWith("vivo") || deviceName.startsWith("iQOO");
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("VivoBluetoothUtils",
                    "isVivoEarphone: invoke isTwsDevice failed", e);
            }
        }
        return false;
    }

}
