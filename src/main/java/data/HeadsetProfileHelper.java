package data;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;

/**
 * Holds the headset profile proxy. The proxy is set once the profile service connects and stays
 * null until then.
 */
public final class HeadsetProfileHelper {
    public final Context context;
    public BluetoothHeadset proxy;

    public HeadsetProfileHelper(Context context) {
        this.context = context;
    }
}
