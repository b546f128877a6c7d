package codec;

import androidx.preference.LogJoiner;

import vipc.helper.ResponseCallback2;

/**
 * Answer of the earbud to the question for its current HQ codec; the result is only logged.
 */
public final class CurrentCodecCallback implements ResponseCallback2 {
    @Override
    public void onResponse(String response) {
        LogJoiner.u("getHqCurrentCodec, onResponse: ", response, "ProfileSettingsRepository");
    }
}
