/*
 * Receives ear info after a traffic-alert choice and reports a personalized-item switch event. It
 * passes "3" for type 0, which DialogClickListener uses for the positive button, or "4" for any
 * other type, plus the view model's connection state as text.
 */
package app.theme.list;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;

import com.vivo.tws.bean.SimpleEarInfo;

public final class EarInfoListener implements EarInfoReporter {
    public final int type;
    public final PersonalizedThemeListViewModel object;

    public EarInfoListener(PersonalizedThemeListViewModel personalizedThemeListViewModel, int type) {
        this.type = type;
        this.object = personalizedThemeListViewModel;
    }

    @Override
    public final void reportInfo(SimpleEarInfo simpleEarInfo) {
        int type = this.type;
        PersonalizedThemeListViewModel personalizedThemeListViewModel = this.object;
        switch (type) {
            case 0:
                // isConnected is read when the info arrives, not when the listener was created.
                EarUtils.reportPersonalizedItemSwitch(simpleEarInfo, "2", "3", String.valueOf(personalizedThemeListViewModel.isConnected));
                return;
            default:
                EarUtils.reportPersonalizedItemSwitch(simpleEarInfo, "2", "4", String.valueOf(personalizedThemeListViewModel.isConnected));
                return;
        }
    }
}
