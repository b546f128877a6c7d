/*
 * Parses a JSON reply into the view model. Kind 0 is read as an earbud status, and any other kind
 * as dual connection data stored inside the view model's settings. Once either is stored, it posts
 * a QuickStartRunnable of kind 1 through ThreadUtils. Empty, null-parsing or failing replies
 * return early and post nothing.
 */
package quickstart;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.QuabeTraData;

import logutil.TwsLogUtils;
import quickstart2.QuickStartRunnable;
import quickstart2.TwsQuickStartViewModel;
import thread.ThreadUtils;
import vipc.helper.ResponseCallback2;

/**
 * Replies to the quick start page's requests: kind 0 the earbud status, kind 1 the dual
 * connection devices. Each stores what it parsed in the view model and rebuilds the entries on
 * the main thread.
 */
public final class QuickStartCallback implements ResponseCallback2 {
    private final TwsQuickStartViewModel viewModel;
    private final int kind;

    public QuickStartCallback(TwsQuickStartViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void onResponse(String str) {
        if (TextUtils.isEmpty(str)) {
            TwsLogUtils.logDebug("TwsQuickStartViewModel", "onResponse: empty response, kind=" + kind);
            return;
        }
        try {
            if (kind == 0) {
                EarbudStatus status = new Gson().fromJson(str, EarbudStatus.class);
                if (status == null) {
                    return;
                }
                viewModel.setEarbudStatus(status);
            } else {
                QuabeTraData data = new Gson().fromJson(str, QuabeTraData.class);
                if (data == null) {
                    return;
                }
                EarbudSettings settings = viewModel.getSettings();
                // With no settings yet, a new object is set on the view model first, so the parsed
                // data has somewhere to live.
                if (settings == null) {
                    settings = new EarbudSettings();
                    viewModel.setSettings(settings);
                }
                settings.setQuabeTraData(data);
            }
        } catch (Exception e) {
            // A malformed reply ends here, so nothing is posted for it.
            TwsLogUtils.logErrorWithThrowable("TwsQuickStartViewModel", "parse failed, kind=" + kind, e);
            return;
        }
        // Reached only after a status or dual connection data was stored.
        ThreadUtils.post(new QuickStartRunnable(viewModel, 1));
    }
}
