package com.vivo.upgradelibrary.common.upgraderequest.app;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeFlags;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChainTag;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one upgrade query as a chain of links: each link checks or does one step and returns
 * false to stop. A link that stops ends the query with callResultToCaller, which hands the
 * result to the registered listener once.
 */
public abstract class AppChainManager implements RequestTask {
    private static final AtomicInteger TASK_IDS = new AtomicInteger(0);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public final String packageName;
    public final UpgradeChainTag mIQueryManager;
    public final boolean mIsSilent;
    public final boolean mIsSupPatch;
    public final String channelCode;
    public final String typeid;

    private final List<UpgradeChain> chains = new ArrayList<>();
    private final String taskId = String.valueOf(TASK_IDS.incrementAndGet());
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private CheckUpgradeCallbackHolder callback;
    private AppUpdateInfo current;

    public AppChainManager(String packageName, UpgradeChainTag queryManager, boolean isSilent,
            boolean isSupportPatch, String channelCode) {
        this(packageName, queryManager, isSilent, isSupportPatch, channelCode, null);
    }

    public AppChainManager(String packageName, UpgradeChainTag queryManager, boolean isSilent,
            boolean isSupportPatch, String channelCode, String typeid) {
        this.packageName = packageName;
        this.mIQueryManager = queryManager;
        this.mIsSilent = isSilent;
        this.mIsSupPatch = isSupportPatch;
        this.channelCode = channelCode;
        this.typeid = typeid;
    }

    public abstract void initRequestChain();

    public boolean isManual() {
        return false;
    }

    public final void addRequestChain(UpgradeChain chain) {
        chains.add(chain);
    }

    public final void registerCallBack(CheckUpgradeCallbackHolder holder) {
        this.callback = holder;
    }

    /**
     * Runs the links in order on the calling thread, with the current query flags, until one
     * stops the chain or the task is cancelled. Once the query link has the server's answer, the
     * later links get that answer.
     */
    public final void start(AppUpdateInfo info) {
        running.set(true);
        BaseRequest.sFlagLocal.set(BridgeFlags.flags);
        chains.clear();
        initRequestChain();
        current = info;
        for (UpgradeChain chain : chains) {
            if (!running.get() || !chain.check(current, this)) {
                break;
            }
        }
        running.set(false);
    }

    @Override
    public void callResultToCaller(int code, AppUpdateInfo appUpdateInfo, int reason) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        Logger2.info("AppChainManager", "task " + taskId + " result " + code + ", reason " + reason);
        if (callback != null && callback.listener != null) {
            AppUpgradeInfo info = toUpgradeInfo(appUpdateInfo);
            // Posted to the main looper like the download and install results: listeners update views.
            MAIN_HANDLER.post(() -> callback.listener.onCheckUpgrade(code, info));
        }
    }

    @Override
    public void cancel() {
        running.set(false);
    }

    @Override
    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        current = appUpdateInfo;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    /** A check that got no version (no network, no answer, ...) reaches the listener as no info. */
    private static AppUpgradeInfo toUpgradeInfo(AppUpdateInfo info) {
        if (info == null || info.newVerName == null) {
            return null;
        }
        AppUpgradeInfo result = new AppUpgradeInfo();
        result.setPackageName(info.getPkgName());
        result.setNewVerCode(info.vercode);
        result.setNewVerName(info.newVerName);
        result.setUpdateContent(info.updateContent);
        result.setLevel(info.level);
        result.setAllowSiUpdate(info.allowSiUpdate);
        result.setApkSize((int) info.size);
        result.setPatch(info.patch);
        result.setPatchSize((int) info.patchSize);
        result.setPadding(info.padding);
        return result;
    }

    /**
     * Push message text "key=value&key=value..." as a map; an empty message gives an empty map.
     */
    public static HashMap<String, String> parsePushMsg(String msg) {
        HashMap<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(msg)) {
            return result;
        }
        for (String pair : msg.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                result.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return result;
    }
}
