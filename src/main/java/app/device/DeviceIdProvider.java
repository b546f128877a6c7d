package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.debug.DebugIpcClient;
import kotlin.Pair;
import logutil.TwsLogUtils;

/**
 * Phone identity and installed packages for the upgrade and feature code, the process's debug
 * client, and the upgrade message log.
 */
public final class DeviceIdProvider {
    /** The debug IPC client of this process, once the debug server has started it. */
    public static DebugIpcClient debugClient;

    private DeviceIdProvider() {
    }

    /** The phone's IMEI; empty when the phone does not give it to this program. */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager == null ? null : telephonyManager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            TwsLogUtils.logWarning("DeviceIdProvider", "getImei failed: " + e);
            return "";
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return device.DeviceIdProvider.isAppInstalled(packageName);
    }

    /**
     * Logs one upgrade message event with its named values, e.g. "send: message=UPGRADE_START";
     * nothing is logged while logging is off.
     */
    @SafeVarargs
    public static void logEvent(boolean enabled, String event, Pair<String, ?>... values) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder(event).append(':');
        for (Pair<String, ?> value : values) {
            sb.append(' ').append(value.getFirst()).append('=').append(value.getSecond());
        }
        TwsLogUtils.logDebug("UpgradeManager", sb.toString());
    }
}
