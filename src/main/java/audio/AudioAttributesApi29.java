package audio;

import android.media.AudioAttributes;

/**
 * Audio attribute settings that need API 29.
 */
public final class AudioAttributesApi29 {

    private AudioAttributesApi29() {
    }

    /** Sets who may capture the audio played with these attributes. */
    public static void configure(AudioAttributes.Builder builder, int allowedCapturePolicy) {
        builder.setAllowedCapturePolicy(allowedCapturePolicy);
    }
}
