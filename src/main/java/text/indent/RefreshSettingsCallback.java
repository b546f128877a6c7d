package text.indent;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Reply to the fit test status query. The status itself arrives as a fit_test settings change
 * through the settings subscription, so the reply is only logged.
 */
public final class RefreshSettingsCallback implements ResponseCallback2 {
    @Override
    public void onResponse(String str) {
        TwsLogUtils.logDebug("FitTestRepository", "query_fit_test_status onResponse: " + str);
    }
}
