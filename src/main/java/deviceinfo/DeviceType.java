package deviceinfo;

import android.text.TextUtils;
import android.util.FtDeviceInfo;

/**
 * The kind of device the phone is ("phone", "tablet", ...), as the system reports it.
 */
public final class DeviceType {
    private DeviceType() {
    }

    public static boolean isType(String type) {
        return TextUtils.equals(FtDeviceInfo.getDeviceType(), type);
    }
}
