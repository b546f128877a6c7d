package matting.player;

/** Told when the first frame of a newly set video has arrived. Called on the player's thread. */
public interface FirstFrameListener {
    void onFirstFrameRendered();
}
