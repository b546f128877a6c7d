package settings;

import android.content.Context;

import app.json.CommonUtils;

/**
 * Per-earbud settings kept in the smart upgrade's network preferences.
 */
public final class EarbudSettings {

    private EarbudSettings() {
    }

    /**
     * Stores the network type that smart OTA may use for the earbud with this address; false when
     * the value can't be written.
     */
    public static boolean setBtNetworkType(Context context, String address, String net) {
        return CommonUtils.commitNetworkString(context, address, net);
    }
}
