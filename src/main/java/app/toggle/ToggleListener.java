package app.toggle;

/**
 * Told when a scheduler is switched on or off.
 */
public interface ToggleListener {
    void onToggle(boolean enabled);
}
