/*
 * Every method body is empty or returns a constant false, so registering it with the application
 * adds no work per activity event and keeps no state between calls.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.modulebridge.bridge.UpgradeLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentTimer;

/**
 * Lifecycle bridge used when the host registered none: it tracks no activities, so no timing is
 * ever enabled or running and listeners and timers are not kept.
 */
public class DefaultInstallBridge implements UpgradeLifecycleBridge {
    /**
     * Starts nothing; isTimingRunning still returns false after this call.
     */
    @Override
    public void startTiming() {
    }

    /**
     * The listener is dropped, so it is never called back and removeTimingListener has nothing to
     * undo.
     */
    @Override
    public void addTimingListener(AllPageFinishTiming timingListener) {
    }

    @Override
    public void removeTimingListener(AllPageFinishTiming timingListener) {
    }

    @Override
    public void setTimingHandler(BackgroundSilentTimer mTimingHandler) {
    }

    @Override
    public boolean isTimingEnabled() {
        // Fixed false, whatever startTiming or added listeners did before.
        return false;
    }

    @Override
    public boolean isTimingRunning() {
        return false;
    }

    /**
     * Activity events are ignored, so no per-activity state builds up.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
