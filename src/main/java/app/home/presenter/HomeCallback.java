/*
 * Callback for the home presenter whose type field picks one behaviour for each of two interfaces.
 * As a ResponseCallback2 it handles string results: type 12 stores dual-connection JSON and asks
 * for a redraw, type 18 forwards locally fetched sleep temperature data, type 20 reacts to a
 * find-network switch result, and any other type handles a find-network fetch result, scheduling
 * another fetch on failure. As an EarInfoReporter it maps each type to a click code that it passes
 * to EarUtils together with the presenter's detailFrom. A few types first record a settings entry
 * type or send an immediate event.
 */
package app.home.presenter;

import androidx.preference.LogJoiner;

import app.analytics.DeviceHelper;
import app.concurrent.TaskExecutor;
import app.earbud3.EarUtils;
import app.tasks.DispatchRunnable;

import com.google.gson.Gson;
import com.vivo.commonbase.temperature.SleepData;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.SimpleEarInfo;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;

/** Home page callback; {@code type} selects which report or response is handled. */
public final class HomeCallback implements EarInfoReporter, ResponseCallback2 {
    public final HomePresenter presenter;

    /**
     * The same value means different things in the two callbacks: for example, 12 parses
     * dual-connection data in onResponse but falls to the default click code 8 in reportInfo.
     */
    public final int type;

    public HomeCallback(HomePresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public void onResponse(String response) {
        switch (type) {
            case 12:
                LogJoiner.l("getDualConnectData ", response, "HomePresenter");
                // A null response is skipped. The outer catch covers JSON parse errors, and the
                // inner one covers failures while reaching the earbud settings or sending the
                // message.
                if (response != null) {
                    try {
                        final QuabeTraData data = presenter.gson.fromJson(response, QuabeTraData.class);
                        try {
                            // Data is stored only when earbud settings exist, and message 2 goes
                            // out only while a host activity is attached.
                            if (presenter.getHomeDeviceBean2().getEarbudSettings() != null) {
                                presenter.getHomeDeviceBean2().getEarbudSettings().setQuabeTraData(data);

                                if (presenter.hostActivity != null) {
                                    presenter.handler.sendEmptyMessage(2);
                                }
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logDebugWithThrowable("HomePresenter", "error in dual connection.", e);
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("HomePresenter", "parse  failed", e);
                    }
                }
                return;
            case 18:
                {
                    TwsLogUtils.logInfo("HomePresenter", "MEASURE_TEMPERATURE: fetch temperature from local: " + response);
                    // Parsed with a fresh Gson instance; the result is posted as DispatchRunnable
                    // code 7 only when it is non-null and a view receiver is attached.
                    SleepData sleepData = new Gson().fromJson(response, SleepData.class);
                    if (sleepData != null && presenter.receiver != null) {
                        presenter.handler.post(new DispatchRunnable(presenter, 7, sleepData));
                    }
                    return;
                }
            case 20:
                TwsLogUtils.logInfo("HomePresenter", "switchFindNetwork: result = " + response);
                try {
                    // Boolean.parseBoolean returns true only for the text "true" in any case, so
                    // null or any other text counts as failure. On success, HomeTask action 10
                    // runs on the handler and lands in HomeTask's default branch for the
                    // find-network preference.
                    if (!Boolean.parseBoolean(response)) {
                        TwsLogUtils.logWarn("HomePresenter", "switchFindNetwork failed!");
                    } else {
                        presenter.handler.post(new HomeTask(presenter, 10));
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("HomePresenter", "switchFindNetwork, e: ", e);
                }
                return;
            default:
                // Each false or unparsable answer schedules one more
                // presenter.fetchFindNetworkInfo call 300 ms later through TaskExecutor rather
                // than through the presenter's handler.
                TwsLogUtils.logInfo("HomePresenter", "fetchFindNetworkInfo: result = " + response);
                try {
                    // This branch never increments retryCount; it only resets it on
                    // success.
                    if (!Boolean.parseBoolean(response)) {
                        // retry the fetch later
                        TaskExecutor.getInstance().postDelayed(presenter::fetchFindNetworkInfo, 300L);
                    } else {
                        presenter.retryCount.set(0);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("HomePresenter", "fetchFindNetworkInfo, e: ", e);
                }
                return;
        }
    }

    @Override
    public void reportInfo(SimpleEarInfo earInfo) {
        // Every type ends with reportAppHomeOtherSettingsClick. Types 0, 1 and 4 first record
        // settings entry types "1", "7" and "2", and types 11, 14 and 15 first send an immediate
        // event built from the common params. Type 12 and any value below 0 or above 17 use click
        // code 8.
        switch (type) {
            case 0:
                EarUtils.reportSettingsEntryType(earInfo, "1");
                EarUtils.reportAppHomeOtherSettingsClick(12, earInfo, presenter.detailFrom);
                return;
            case 1:
                EarUtils.reportSettingsEntryType(earInfo, "7");
                EarUtils.reportAppHomeOtherSettingsClick(15, earInfo, presenter.detailFrom);
                return;
            case 2:
                EarUtils.reportAppHomeOtherSettingsClick(17, earInfo, presenter.detailFrom);
                return;
            case 3:
                EarUtils.reportAppHomeOtherSettingsClick(23, earInfo, presenter.detailFrom);
                return;
            case 4:
                EarUtils.reportSettingsEntryType(earInfo, "2");
                EarUtils.reportAppHomeOtherSettingsClick(10, earInfo, presenter.detailFrom);
                return;
            case 5:
                EarUtils.reportAppHomeOtherSettingsClick(13, earInfo, presenter.detailFrom);
                return;
            case 6:
                EarUtils.reportAppHomeOtherSettingsClick(16, earInfo, presenter.detailFrom);
                return;
            case 7:
                EarUtils.reportAppHomeOtherSettingsClick(18, earInfo, presenter.detailFrom);
                return;
            case 8:
                EarUtils.reportAppHomeOtherSettingsClick(1, earInfo, presenter.detailFrom);
                return;
            case 9:
                EarUtils.reportAppHomeOtherSettingsClick(3, earInfo, presenter.detailFrom);
                return;
            case 10:
                EarUtils.reportAppHomeOtherSettingsClick(4, earInfo, presenter.detailFrom);
                return;
            case 11:
                TwsLogUtils.logDebug("VCodeHelper", "reportUniversalConfigClick");
                // Sent before the click report and carries only the common parameters built from
                // earInfo.
                DeviceHelper.reportEventImmediate("A102|10166", EarUtils.buildCommonParams(earInfo));
                EarUtils.reportAppHomeOtherSettingsClick(9, earInfo, presenter.detailFrom);
                return;
            case 13:
                EarUtils.reportAppHomeOtherSettingsClick(22, earInfo, presenter.detailFrom);
                return;
            case 14:
                TwsLogUtils.logDebug("VCodeHelper", "reportAppEditEarphoneAliasClick");
                DeviceHelper.reportEventImmediate("A102|10182", EarUtils.buildCommonParams(earInfo));
                EarUtils.reportAppHomeOtherSettingsClick(7, earInfo, presenter.detailFrom);
                return;
            case 15:
                TwsLogUtils.logDebug("VCodeHelper", "reportVersionUpgradeClick");
                DeviceHelper.reportEventImmediate("A102|10169", EarUtils.buildCommonParams(earInfo));
                EarUtils.reportAppHomeOtherSettingsClick(19, earInfo, presenter.detailFrom);
                return;
            case 16:
                EarUtils.reportAppHomeOtherSettingsClick(6, earInfo, presenter.detailFrom);
                return;
            case 17:
                EarUtils.reportAppHomeOtherSettingsClick(14, earInfo, presenter.detailFrom);
                return;
            default:
                EarUtils.reportAppHomeOtherSettingsClick(8, earInfo, presenter.detailFrom);
        }
    }
}
