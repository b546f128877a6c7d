package seekbar;

/**
 * Supplies custom progress logic to a seek bar.
 */
public interface CustomLogicListener {
}
