package seekbar;

/**
 * A layout that hosts a seek bar.
 */
public interface SeekBarHost {
}
