/*
 * Parses the reply to a config-by-name request as JSON into a TwsConfigBean and hands it to the
 * shared HomePresenter. The reply arrives through onFailure, which overrides Request2; the
 * constructor registers with code 4 and the presenter's UI handler. When the parse gives no bean
 * but a device is present, the callback posts a status update and an immediate refresh instead of
 * storing anything.
 */
package app.home.presenter;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;

import app.compat.TwsCompatUtils;
import io.messages.Request2;
import logutil.TwsLogUtils;

public final class ConfigCallback extends Request2 {
    public final HomePresenter presenter;

    public ConfigCallback(HomePresenter owner, HomeUiHandler handler) {
        super(4, handler);
        this.presenter = owner;
    }

    @Override
    public final void onFailure(String data) {
        LogJoiner.u("GET_CONFIG_BY_NAME => onResponse:", data, "HomePresenter");
        // Set before parsing, so the flag is raised even when the reply is empty or fails to
        // parse.
        this.presenter.sharedFlag = true;

        try {
            TwsConfig.TwsConfigBean twsConfig = new Gson().fromJson(data, TwsConfig.TwsConfigBean.class);
            boolean hasData = twsConfig != null;
            TwsLogUtils.logDebug("HomePresenter", hasData ? "data is not null" : "data is null");

            // Gson returns null for empty input, so an empty reply takes this branch and is
            // treated as a device without a config.
            if (twsConfig == null) {
                TwsLogUtils.logDebug("HomePresenter", "the Device GET_CONFIG_BY_NAME data is null,maybe not adaptive device");
                // The UI is refreshed only while the presenter still holds a device; with no
                // device the reply is dropped.
                if (TwsCompatUtils.hasDevice(this.presenter.getHomeDeviceBean2())) {
                    TwsLogUtils.logInfo("HomePresenter", "this is no-adaptive-Device,configbean is null");
                    this.presenter.postStatusUpdate();
                    // A delay of zero queues the refresh on the handler right away.
                    this.presenter.sendDelayedRefresh(0L);
                    return;
                }
                return;
            }

            // The bean is stored only while a device is present, so a reply that arrives with no
            // device is discarded.
            if (TwsCompatUtils.hasDevice(this.presenter.getHomeDeviceBean2())) {
                this.presenter.updateTwsConfigBean(twsConfig);
            }
        } catch (Exception e) {
            // Malformed JSON makes Gson throw; it is only logged, and sharedFlag stays set.
            TwsLogUtils.logDebugWithThrowable("HomePresenter", "GET_CONFIG_BY_NAME => onResponse:", e);
        }
    }
}
