package deviceid;

import android.content.Context;

/**
 * Ids of this phone for server requests.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        return device.DeviceIdProvider.getDeviceId(context);
    }

    /** Advertising-free id of the phone for this vendor's services: the same phone id here. */
    public static String getVaid(Context context) {
        return device.DeviceIdProvider.getDeviceId(context);
    }
}
