package callback;

import androidx.preference.LogJoiner;

import vipc.helper.ResponseCallback2;

/**
 * Answer of the earbud to a new HQ codec index; the result is only logged.
 */
public final class SettingsResponseCallback implements ResponseCallback2 {
    @Override
    public void onResponse(String response) {
        LogJoiner.u("setHqCodecIndex, onResponse: ", response, "ProfileSettingsRepository");
    }
}
