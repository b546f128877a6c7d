/*
 * Handles a click on the preference keyed "smart_unlock" by opening the system's smart unlock
 * screen through the stored context. The newer action is used when an activity resolves it,
 * otherwise the older one, and a failed launch is only logged.
 */
package app.home.preference;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.bluetooth3.DeviceConnection;
import app.compat.TwsCompatUtils;
import logutil.TwsLogUtils;

/**
 * Opens the system's smart unlock settings from the smart unlock item of the earphone settings.
 * The newer intent action is tried first, then the older one.
 */
public final class SmartUnlockHelper {
    public final Context context;
    public final DeviceConnection settingsProvider;

    public SmartUnlockHelper(Context context, DeviceConnection settingsProvider) {
        this.context = context;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Returns false for any other key or for a null context, so the click passes on. Once an
     * intent has been started, or its launch has failed, the click counts as handled and true is
     * returned.
     */
    public final boolean handlePreferenceClick(Preference preference) {
        TwsLogUtils.logDebug("SmartUnlockHelper", "onPreferenceClick ==> " + preference.getKey());
        if (!"smart_unlock".equals(preference.getKey())) {
            return false;
        }
        if (context == null) {
            TwsLogUtils.logDebug("SmartUnlockHelper", "startSmartUnlock ==> context is null");
            return false;
        }
        Intent intent = new Intent("com.vivo.intent.smartunlock");
        if (!TwsCompatUtils.isIntentAvailable(context, intent)) {
            intent = new Intent("android.intent.vivo.smartunlock");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("SmartUnlockHelper", "startSmartUnlock ==> error: ", e);
        }
        return true;
    }
}
