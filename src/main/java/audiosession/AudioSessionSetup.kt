package audiosession

/**
 * Called before an audio focus request is built. The focus request classes need no preparation on
 * the platforms this app runs on, so there is nothing to set up.
 */
object AudioSessionSetup {

    @JvmStatic
    fun setup() {
    }
}
