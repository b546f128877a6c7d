package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Timing that installs silently once the app has stayed in the background for delayMillis. The
 * handler runs the delayed BackgroundSilentTask2 on the main thread; coming back to the
 * foreground removes it.
 */
public final class BackgroundSilentTimer {
    public final SilentInstallTiming installer;
    public final long delayMillis;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BackgroundSilentTimer(AppUpdateInfo appUpdateInfo, long delayMillis) {
        this.installer = new SilentInstallTiming(appUpdateInfo);
        this.delayMillis = delayMillis;
    }
}
