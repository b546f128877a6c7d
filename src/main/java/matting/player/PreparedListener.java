package matting.player;

/** Told when the player has prepared its video. Called on the thread the player prepares on. */
public interface PreparedListener {
    void onPrepared();
}
