/*
 * Holds one AppConfigData, created in the constructor, and copies three fields into it from a
 * TwsConfig.AppConfig on each updateConfig call. A null argument leaves the stored values
 * unchanged.
 */
package com.vivo.config;

import com.vivo.commonbase.bean.TwsConfig;

import caltavo.config.AppConfigData;

import config.subscribe.EmptyCheck;

import annotation.Keep;

@Keep
public class AppConfigClient implements EmptyCheck {
    private AppConfigData mConfig;

    public AppConfigClient() {
        AppConfigData appConfigData = new AppConfigData();
        mConfig = appConfigData;
    }

    @Override
    public boolean checkIsEmpty() {
        // The constructor always assigns an object, so a newly built client reports non-empty.
        return mConfig == null;
    }

    public AppConfigData getConfig() {
        return mConfig;
    }

    public void updateConfig(TwsConfig.AppConfig appConfig) {
        if (appConfig != null) {
            // The existing object is changed in place, so references already returned by getConfig
            // see the new values.
            mConfig.setCaltaVoBlacklist(appConfig.getCaltaVoBlacklist());
            mConfig.setFeatureWebUrl(appConfig.getFeatureWebUrl());
            mConfig.setSupportSeizeIsland(appConfig.getSupportSeizeIsland());
            return;
        }
    }
}
