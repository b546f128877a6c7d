/*
 * Handles a network-switch setting change for the home presenter. After the set call responds, it
 * logs the result and has the presenter run an EarInfoCallback built from requestCode and 6.
 * reportInfo passes requestCode, the network_switch type and detailFrom to EarUtils.
 */
package app.home.presenter;

import app.earbud3.EarUtils;
import app.theme.download.EarInfoCallback;

import com.vivo.tws.bean.SimpleEarInfo;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;

public final class NetworkSwitchReporter implements EarInfoReporter,
        ResponseCallback2 {
    public final HomePresenter presenter;

    public final int requestCode;

    public NetworkSwitchReporter(HomePresenter presenter, int requestCode) {
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(String result) {
        // The result string is only logged; the report runs whatever the result says.
        TwsLogUtils.logDebug("HomePresenter", "onPreferenceChange setLowLatencyGaming =>onResponse:" + result);
        final EarInfoCallback callback = new EarInfoCallback(requestCode, 6);
        presenter.runWithEarInfo(callback);
    }

    @Override
    public void reportInfo(SimpleEarInfo infoNoneNull) {
        String CODE_TYPE = "network_switch";
        EarUtils.reportAppHomeOtherSettings(requestCode, infoNoneNull, CODE_TYPE, presenter.detailFrom);
    }
}
