package seekbar;

/**
 * Supplies the text a screen reader speaks for a seek bar.
 */
public interface TalkbackCallback {
}
