package matting.player;

/** Told when a video that does not loop has played to its end. Called on the player's thread. */
public interface PlaybackListener {
    void onCompletion();
}
