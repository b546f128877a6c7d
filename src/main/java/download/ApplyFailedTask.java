package download;

import app.earbud3.EarUtils;
import app.compat.TwsCompatUtils;
import appcontext.AppContextHolder;
import app.home.presenter.EarInfoReporter;

import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Reports a failed theme apply with the earbud info once it is fetched: the theme id, result 0
 * and the failure message as the reason.
 */
public final class ApplyFailedTask implements EarInfoReporter {
    public final String message;
    public final int themeId;
    public final int type;
    public final Object owner;

    public ApplyFailedTask(String message, int themeId, int type, Object owner) {
        this.message = message;
        this.themeId = themeId;
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void reportInfo(SimpleEarInfo earInfo) {
        boolean isWifi = TwsCompatUtils.isWifiNetworkConnected(AppContextHolder.getContext());
        EarUtils.reportPersonalizedThemeResult(earInfo, String.valueOf(themeId), "1", "0", String.valueOf(message), String.valueOf(isWifi), "", "");
    }
}
