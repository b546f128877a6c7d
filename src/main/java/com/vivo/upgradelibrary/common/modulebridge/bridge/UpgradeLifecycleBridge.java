package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.app.Application;

import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentTimer;

/**
 * Bridge for upgrade lifecycle
 *
 */
public interface UpgradeLifecycleBridge extends Application.ActivityLifecycleCallbacks {


    /**
     * startTiming
     */
    void startTiming();

    /**
     * add timing listener
     *
     * @param timingListener TimingListener
     */
    void addTimingListener(AllPageFinishTiming timingListener);

    /**
     * remove timing listener
     *
     * @param timingListener TimingListener
     */
    void removeTimingListener(AllPageFinishTiming timingListener);


    /**
     * TimingHandler
     *
     * @param mTimingHandler BackgroundSilentTimer
     */
    void setTimingHandler(BackgroundSilentTimer mTimingHandler);

    /**
     * isTimingEnabled
     *
     * @return boolean
     */
    boolean isTimingEnabled();

    /**
     * isTimingRunning
     *
     * @return boolean
     */
    boolean isTimingRunning();

}
