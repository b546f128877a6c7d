package callback;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.android.vivo.tws.caltavo.vipc.vipchelper.ResponseCallback;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;

import logutil.TwsLogUtils;

/**
 * Takes the reply to the config request of a newly bonded device and keeps the parsed config on
 * its bean.
 */
public final class TwsConfigRequestCallback implements ResponseCallback {
    public final TwsCaltaVoDeviceBean bean;

    public TwsConfigRequestCallback(TwsCaltaVoDeviceBean bean) {
        this.bean = bean;
    }

    @Override
    public final void onResponse(String data) {
        try {
            TwsConfig twsConfig = new Gson().fromJson(data, TwsConfig.class);
            TwsLogUtils.logDebug("TwsCaltaVoModel", twsConfig == null ? "data is null" : "data is not null");
            // A null result, as for an empty reply, leaves the bean's config as it was.
            if (twsConfig != null) {
                bean.setTwsConfig(twsConfig);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoModel", "get_config_by_model, parse data exception", e);
        }
    }
}
