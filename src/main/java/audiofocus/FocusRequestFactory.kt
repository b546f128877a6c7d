package audiofocus

import android.media.AudioFocusRequest

/**
 * Starts the builder of an audio focus request for the given focus gain.
 */
object FocusRequestFactory {

    @JvmStatic
    fun create(focusGain: Int): AudioFocusRequest.Builder = AudioFocusRequest.Builder(focusGain)
}
