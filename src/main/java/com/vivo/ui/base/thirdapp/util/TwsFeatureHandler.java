/*
 * Receives a single config bean as JSON under "GetTwsConfig" and parses it. When the bean has a
 * feature block, that feature is passed to AppWidgetUtils.updateConfigAndViews along with the
 * address and status given at construction.
 */
package com.vivo.ui.base.thirdapp.util;

import android.os.Bundle;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudStatus;

import app.weldezo.ipc.TwsCallbackStub;
import logutil.TwsLogUtils;

/**
 * 功能特征处理类
 */
public final class TwsFeatureHandler extends TwsCallbackStub {
    public final String address;
    public final EarbudStatus status;

    public TwsFeatureHandler(String address, EarbudStatus status) {
        this.address = address;
        this.status = status;
    }

    @Override
    public final void onEvent(Bundle bundle) {
        String configJson = null;
        if (bundle != null) {
            configJson = bundle.getString("GetTwsConfig");
        }

        TwsConfig.TwsConfigBean config = null;
        // A missing or empty string, a parse error (logged), or a bean without features ends the
        // event with no update.
        if (configJson != null && configJson.length() != 0) {
            try {
                config = AppWidgetUtils.getGson().fromJson(configJson, TwsConfig.TwsConfigBean.class);
            } catch (Exception e) {
                TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:" + e + " ," + configJson);
            }
        }

        if (config != null) {
            TwsConfig.TwsConfigBean.FeatureBean feature = config.getFeature();
            if (feature != null) {
                TwsLogUtils.logInfo("AppWidgetUtilsExt", "getConfig >> " + AppWidgetUtils.getGson().toJson(feature));
                AppWidgetUtils.updateConfigAndViews(address, status, feature);
            }
        }

    }
}
