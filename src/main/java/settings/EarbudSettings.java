package settings;

import android.content.Context;
import android.provider.Settings;

/**
 * Per-earbud settings kept in the system settings store.
 */
public final class EarbudSettings {

    private EarbudSettings() {
    }

    /**
     * Stores the network type that smart OTA may use for the earbud with this address; false when
     * the value can't be written.
     */
    public static boolean setBtNetworkType(Context context, String address, String net) {
        try {
            return Settings.Global.putString(context.getContentResolver(), "bt_network_type_" + address, net);
        } catch (SecurityException e) {
            return false;
        }
    }
}
