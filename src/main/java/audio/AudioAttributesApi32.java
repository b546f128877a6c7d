package audio;

import android.media.AudioAttributes;

/**
 * Audio attribute settings that need API 32.
 */
public final class AudioAttributesApi32 {

    private AudioAttributesApi32() {
    }

    /** Sets how the audio may be spatialized. */
    public static void configure(AudioAttributes.Builder builder, int spatializationBehavior) {
        builder.setSpatializationBehavior(spatializationBehavior);
    }
}
