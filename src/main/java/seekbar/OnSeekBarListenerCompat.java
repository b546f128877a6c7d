package seekbar;

/**
 * Listens to a seek bar's progress changes (older form).
 */
public interface OnSeekBarListenerCompat {
}
