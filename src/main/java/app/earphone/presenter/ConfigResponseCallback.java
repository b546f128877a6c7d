/*
 * Handles two fetch replies that fill the shared EarphoneSetBean. Kind 0 parses a config bean and
 * stores its feature and device type, and any other kind parses earbud settings and copies their
 * wear-monitor and anti-wind switches. Each successful parse runs the shared PresenterTask, which
 * counts completed fetches for the presenter.
 */
package app.earphone.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudSettings;

import earphonebean.EarphoneSetBean;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

public final class ConfigResponseCallback implements ResponseCallback2 {
    public final int kind;
    public final Gson gson;
    public final EarphoneSetPresenter presenter;
    public final PresenterTask task;

    public ConfigResponseCallback(EarphoneSetPresenter presenter, Gson gson, PresenterTask task, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.gson = gson;
        this.task = task;
    }

    @Override
    public final void onResponse(String str) {
        int i = this.kind;
        Gson gson = this.gson;
        PresenterTask task = this.task;
        EarphoneSetPresenter presenter = this.presenter;
        switch (i) {
            case 0:
                EarphoneSetBean earphoneSetBean = presenter.earphoneSetBean;
                TwsLogUtils.logDebug("EarphoneSetPresenter", "fetchServerData GET_CONFIG_BY_NAME " + str);
                // An empty reply leaves the bean untouched and does not run the task, so the
                // completion count does not advance.
                if (!TextUtils.isEmpty(str)) {
                    try {
                        TwsConfig.TwsConfigBean bean = gson.fromJson(str, TwsConfig.TwsConfigBean.class);
                        // A bean without a feature is ignored, just like a failed parse.
                        if (!(bean == null || bean.getFeature() == null)) {
                            earphoneSetBean.feature = bean.getFeature();
                            earphoneSetBean.deviceType = bean.getDeviceType();
                            task.run();
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("EarphoneSetPresenter", "parseTwsConfig error", e);
                    }
                }
                
                break;
            default:
                EarphoneSetBean earphoneSetBean2 = presenter.earphoneSetBean;
                TwsLogUtils.logDebug("EarphoneSetPresenter", "fetchServerData GET_SETTINGS " + str);
                if (!TextUtils.isEmpty(str)) {
                    // This parse has no catch, unlike kind 0, so an exception from a malformed
                    // reply leaves onResponse.
                    EarbudSettings earbudSettings = gson.fromJson(str, EarbudSettings.class);
                    if (earbudSettings != null) {
                        // The whole settings object is kept so the auto-adapt and drop-reminder
                        // callbacks can later update it in place.
                        earphoneSetBean2.earbudSettings = earbudSettings;
                        earphoneSetBean2.wearMonitorSwitch = earbudSettings.getWearMonitorSwitch();
                        earphoneSetBean2.noiseAntiWindSwitch = earbudSettings.getNoiseAntiWindSwitch();
                        task.run();
                    }
                }
                
                break;
        }
    }
}
