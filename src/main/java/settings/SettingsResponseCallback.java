package settings;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.weldezo.find.viewmodel.FindViewModel;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Answer to the find page's settings request: with supportPlayState it is the play state of the
 * earbuds (get_audio_play_state), otherwise the earbud settings (get_settings), whose audio play
 * state is what the earbuds play now.
 */
public final class SettingsResponseCallback implements ResponseCallback2 {
    public final boolean supportPlayState;
    public final FindViewModel viewModel;

    public SettingsResponseCallback(boolean supportPlayState, FindViewModel viewModel) {
        this.supportPlayState = supportPlayState;
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            if (supportPlayState) {
                int playState = Integer.parseInt(str.trim());
                new Handler(Looper.getMainLooper()).post(() -> viewModel.updatePlayState(playState));
            } else {
                EarbudSettings settings = new Gson().fromJson(str, EarbudSettings.class);
                if (settings != null) {
                    new Handler(Looper.getMainLooper()).post(() -> viewModel.updatePlayState(settings.getAudioPlayState()));
                }
            }
        } catch (RuntimeException e) {
            TwsLogUtils.logErrorWithThrowable("FindViewModel", "settings response error", e);
        }
    }
}
