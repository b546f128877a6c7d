package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared upgrade state. The static flags guard the install steps; states holds each package's
 * download state and appStates each package's install state. Progress values: 50 downloading, 60
 * download ended, 70 checking the file, 80 installing, 90 install ended.
 */
public class InstallFlags {
    /** -1 until VivoUpgradeClient finished its init, then 0. */
    public static final AtomicInteger initState = new AtomicInteger(-1);
    public static final AtomicBoolean flag = new AtomicBoolean(false);
    public static final AtomicBoolean installing = new AtomicBoolean(false);
    public static final AtomicBoolean silentFlag = new AtomicBoolean(false);
    public static final AtomicBoolean inProgress = new AtomicBoolean(false);
    public static final AtomicBoolean globalUpdating = new AtomicBoolean(false);

    public final ConcurrentHashMap<String, DownloadState> states = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, AppInstallState> appStates = new ConcurrentHashMap<>();

    /**
     * Records the package's progress, creating its download state on first use. A null package
     * name is ignored.
     */
    public void setProgress(String pkgName, int progress) {
        if (pkgName == null) {
            return;
        }
        DownloadState state = states.get(pkgName);
        if (state == null) {
            state = new DownloadState();
            DownloadState old = states.putIfAbsent(pkgName, state);
            if (old != null) {
                state = old;
            }
        }
        state.state.set(progress);
    }
}
