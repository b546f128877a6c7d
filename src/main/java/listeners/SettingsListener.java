package listeners;

/**
 * Told when a setting at an index changes, with its new value.
 */
public interface SettingsListener {
    void onSettingChanged(int index, Object value);
}
