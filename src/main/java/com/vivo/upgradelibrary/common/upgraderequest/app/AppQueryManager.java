package com.vivo.upgradelibrary.common.upgraderequest.app;

import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChainTag;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs upgrade queries one at a time and keeps the last answer per package. A new query cancels
 * the one before (see QueryRequestChain).
 */
public class AppQueryManager implements UpgradeChainTag {
    public static final AppQueryManager instance = new AppQueryManager();

    public final ConcurrentHashMap<String, AppUpdateInfo> infos = new ConcurrentHashMap<>();
    public final AtomicBoolean isCanceling = new AtomicBoolean(false);
    public volatile RequestTask currentTask;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Starts the query chain for the package off the calling thread. */
    public void queryUpgrade(String packageName, AppChainManager manager) {
        executor.execute(() -> {
            AppUpdateInfo info = new AppUpdateInfo();
            info.pkgName = packageName;
            manager.start(info);
        });
    }
}
