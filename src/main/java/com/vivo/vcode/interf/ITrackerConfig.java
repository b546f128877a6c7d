/*
 * Declares the settings the front end passes to the loaded configuration: init with SDK and
 * implementation versions, per-module init, batching, session timeout, power module and switches
 * for tracking, overseas mode and EIP.
 */
package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;

/**
 * The implementation behind TrackerConfig; every call arrives on the SDK's worker thread.
 */
public interface ITrackerConfig {

    void init(long sdkVersion, long implVersion, Context context);

    void initByComponent(ModuleInfo component);

    void setActivityDurationAutoStat(boolean enabled);

    void setBatchParam(int batchSize, int batchTime);

    void setFirstLaunchEvent(ArrayList<String> eventIds);

    void setOverSea(boolean overSea);

    void setPowerModule(int powerModule);

    void setSessionTimeoutMillis(long timeoutMillis);

    void setTrackerEnable(boolean enable);

    void setUseEip(boolean useEip);
}
