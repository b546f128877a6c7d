package X;

import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;

/**
 * Prepares the camera outputs of the movie processor. The processor pairs the frames of its
 * receivers by timestamp, so every output is stamped from the sensor clock (API 33 and up;
 * older versions already use it for these surfaces).
 */
public final class LightAlphaUtils {
    private LightAlphaUtils() {
    }

    /** An output of one of the configured tracks. */
    public static void setupOutputConfiguration(OutputConfiguration configuration) {
        if (Build.VERSION.SDK_INT >= 33) {
            configuration.setTimestampBase(OutputConfiguration.TIMESTAMP_BASE_SENSOR);
        }
    }

    /** The extra segmentation output (480x272) added beside the tracks. */
    public static void setupExtraOutputConfiguration(OutputConfiguration configuration) {
        setupOutputConfiguration(configuration);
    }
}
