/*
 * A small callback whose behavior is chosen by kind. As an EarInfoReporter it reports a
 * personalized-theme click tagged "4" for kind 4 and "5" for any other kind. As a response
 * callback, kind 0 only logs the hearing notice sound reply, which is how HearingViewModel uses
 * it, and any other kind parses the reply as SimpleEarInfo and reports an item type of "1".
 */
package app.earbud4;

import app.home.presenter.EarInfoReporter;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;
import com.vivo.tws.theme.PersonalizedThemeListActivity;

import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;


public final class EarInfoCallback implements ResponseCallback2, EarInfoReporter {
    public final int kind;

    public EarInfoCallback(int i) {
        this.kind = i;
    }

    @Override // app.home.presenter.EarInfoReporter
    public final void reportInfo(SimpleEarInfo simpleEarInfo) {
        switch (kind) {
            case 4 :
                int needReport = PersonalizedThemeListActivity.DEFAULT_FLAG;
                EarUtils.reportPersonalizedThemeClick(simpleEarInfo, "", "4", "");
                return;
            default :
                int needReport1 = PersonalizedThemeListActivity.DEFAULT_FLAG;
                EarUtils.reportPersonalizedThemeClick(simpleEarInfo, "", "5", "");
                return;
        }
    }

    @Override // vipc.helper.ResponseCallback2
    public final void onResponse(String str) {
        switch (kind) {
            case 0 :
                LogJoiner.u("requestHearingNoticeSound: ", str, "HearingModel");
                return;

            default :
                int needReport = PersonalizedThemeDetailsActivity.NO_VALUE;
                try {
                    // Gson returns null for an empty reply, hence the null check; malformed JSON
                    // throws and is logged, so nothing is reported.
                    SimpleEarInfo simpleEarInfo = (SimpleEarInfo) new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo != null) {
                        EarUtils.reportPersonalizedItemType(simpleEarInfo, "1");
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("PersonalizedThemeDetailsActivity", "parse SimpleEarInfo failed", e);
                }
                return;
        }
    }
}
