package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download state of one package: its progress value (see InstallFlags) and whether the user
 * cancelled.
 */
public class DownloadState {
    public final AtomicInteger state = new AtomicInteger(0);
    public final AtomicBoolean cancelFlag = new AtomicBoolean(false);
}
