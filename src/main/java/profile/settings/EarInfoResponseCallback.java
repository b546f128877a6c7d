package profile.settings;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Reply to the earbud information request of a profile setting click: the parsed info is kept on
 * the view model and the click is reported with it. A reply that does not parse is only logged.
 */
public final class EarInfoResponseCallback implements ResponseCallback2 {
    public final ProfileSettingsViewModel viewModel;
    public final String item;
    public final String value;

    public EarInfoResponseCallback(ProfileSettingsViewModel viewModel, String item, String value) {
        this.viewModel = viewModel;
        this.item = item;
        this.value = value;
    }

    @Override
    public void onResponse(String response) {
        SimpleEarInfo info;
        try {
            info = new Gson().fromJson(response, SimpleEarInfo.class);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ProfileSettingsViewModel", "reportClick, parse SimpleEarInfo failed", e);
            return;
        }
        if (info != null) {
            this.viewModel.earInfo = info;
            EarUtils.reportProfileSettingsClick(info, this.item, this.value);
        }
    }
}
