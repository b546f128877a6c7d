package spatial;

import java.util.HashMap;

import app.analytics.DeviceHelper;

/**
 * Reports the spatial audio option that another app sets on the earbuds, with the device it was
 * set on, and keeps the last option it reported.
 */
public final class SpatialAudioTracker {

    public static volatile SpatialAudioTracker instance;

    public int lastOption;
    public boolean reported;

    public SpatialAudioTracker(int lastOption, boolean reported) {
        this.lastOption = lastOption;
        this.reported = reported;
    }

    public static void reportZendeDex(int option, int deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(option));
        params.put("device_id", String.valueOf(deviceId));
        DeviceHelper.reportEventImmediate("A102|10067", params);
        SpatialAudioTracker tracker = instance;
        if (tracker != null) {
            tracker.lastOption = option;
            tracker.reported = true;
        }
    }
}
