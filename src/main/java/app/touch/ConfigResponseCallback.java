/*
 * Handles the reply to a config request: the JSON string is parsed with Gson into a TwsConfigBean,
 * stored on the owning fragment's earbudInfo, and the fragment's preferences are then refilled
 * from it.
 */
package app.touch;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;

public final class ConfigResponseCallback implements ResponseCallback2 {
    public final TouchOperationFragment fragment;

    public ConfigResponseCallback(TouchOperationFragment fragment) {
        this.fragment = fragment;
    }

    public void onResponse(String response) {
        TouchOperationFragment fragment = this.fragment;
        LogJoiner.u("GET_CONFIG_BY_NAME => onResponse:", response, "TouchOperationNewFragment");
        try {
            TwsConfig.TwsConfigBean twsConfigBean = new Gson().fromJson(response, TwsConfig.TwsConfigBean.class);
            // Gson gives null for a null response, and the previous config then stays in place.
            if (twsConfigBean == null) {
                TwsLogUtils.logDebug("TouchOperationNewFragment", "getTwsConfigInfo ==> twsConfigBean is null");
                return;
            }
            fragment.earbudInfo.twsConfig = twsConfigBean;
            fragment.fillPreferenceParams();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TouchOperationNewFragment", "GET_CONFIG_BY_NAME", e);
        }
    }
}
