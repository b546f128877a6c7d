package switches;

import android.content.Context;
import android.provider.Settings;

/**
 * The AI engine's privacy switch (Settings.Secure vivo_aie_privacy_switch): the last value seen,
 * the context it is read with and the listener told of changes.
 */
public final class SwitchHelper {
    public Object context;
    public Object listener;
    /** -1 while the setting is absent. */
    public int switchValue = -1;

    /** On when the setting is 1; an absent setting counts as off. */
    public static boolean isSwitchOn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "vivo_aie_privacy_switch", -1) == 1;
    }
}
