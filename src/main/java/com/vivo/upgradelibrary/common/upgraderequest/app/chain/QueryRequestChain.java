/*
 * Performs the app update query step of an upgrade chain and turns the server reply into the
 * task's update info. check builds a request object reflectively from the bridge config, makes its
 * RequestTask the query manager's current one, and adjusts the thread-local request flags in
 * BaseRequest.sFlagLocal. It then runs and times the request, and may record a reply's push data
 * as a marker file. It reports failure through task.callResultToCaller when the request object
 * cannot be built, the task has stopped or no reply came back. Otherwise it validates any patch
 * data, falling back to a full package when the patch is inconsistent, and stores the reply on the
 * task.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.PushUpdateInfo;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.QueryStatHelper;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.patch.PatchInfoHolder;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;

public final class QueryRequestChain implements UpgradeChain {
    /**
     * Query manager whose current task is swapped for each new query; when null, no task is
     * cancelled or tracked.
     */
    public final UpgradeChainTag queryManager;
    /**
     * When false, the patch bit of the request flags is cleared before every request.
     */
    public final boolean supportPatch;

    public QueryRequestChain(UpgradeChainTag queryManager, boolean supportPatch) {
        this.queryManager = queryManager;
        this.supportPatch = supportPatch;
    }

    @Override
    public final boolean check(AppUpdateInfo info, RequestTask task) {
        BridgeConfig bridge = ModuleBridgeHolder.config;
        BaseRequest request = null;
        try {
            // Reflective construction: any failure, including a missing no-arg constructor or a
            // class that is not a BaseRequest, is logged and leaves request null.
            request = (BaseRequest) bridge.requestAppClass.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Logger2.debug("BridgeConfig", "Exception:" + e, e);
        }
        // Without a request object the caller gets the unchanged input info with codes 1 and 4,
        // and false is returned before any task bookkeeping.
        if (request == null) {
            task.callResultToCaller(1, info, 4);
            return false;
        }

        // The cast assumes the tag is an AppQueryManager. The previous task is cancelled before
        // the new one is stored, so only one query is tracked at a time, and the canceling flag is
        // reset so the new query starts uncancelled.
        if (this.queryManager != null) {
            AppQueryManager appQueryManager = (AppQueryManager) this.queryManager;
            RequestTask currentTask = appQueryManager.currentTask;
            if (currentTask != null) {
                Logger2.debug("AppRequestManager", "current task cancel " + currentTask.getTaskId());
                currentTask.cancel();
            }
            appQueryManager.currentTask = task;
            appQueryManager.isCanceling.compareAndSet(true, false);
            Logger2.debug("AppRequestManager", "new Query start " + task.getTaskId());
        }

        if (!this.supportPatch || !PatchInfoHolder.instance.hasPatchers()) {
            ThreadLocal<Integer> flagLocal = BaseRequest.sFlagLocal;
            // The flags may be unset on this thread, in which case nothing changes; otherwise, for
            // example, flags 6 become 4.
            if (flagLocal.get() != null) {
                // patching is not possible, drop the patch bit
                flagLocal.set(flagLocal.get().intValue() & ~2);
            }
        }

        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes; it is stored on the reply only after the reply passes the checks below.
        long startTime = SystemClock.elapsedRealtime();
        AppUpdateInfo response = (AppUpdateInfo) request.request(info);
        long requestTime = SystemClock.elapsedRealtime() - startTime;
        boolean overseas = ExtendUtils.isOverseas;
        if (response != null && response.mPushUpdateInfo != null) {
            ThreadLocal<Integer> flagLocal = BaseRequest.sFlagLocal;
            // The marker is written only when bit 0x10 is set and bit 4 is clear; for example,
            // flags 0x12 qualify and 0x14 do not.
            if ((flagLocal.get().intValue() & 0x10) == 16 && (flagLocal.get().intValue() & 4) != 4) {
                PushUpdateInfo pushInfo = response.mPushUpdateInfo;
                // The key joins five fields with '|'; for example, id a, version 1, type 2, time 3
                // and config x give a|1|2|3|x, which is used directly as a file name.
                String pushKey = pushInfo.msgId + "|" + pushInfo.msgVersion + "|" + pushInfo.msgType + "|"
                        + pushInfo.msgTime + "|" + response.silentUpgradeNetConfig;
                try {
                    // the push message is remembered as a single marker file named after its key
                    String upgradeDir = ContextHolder.instance.context.getFilesDir() + "/Download/upgrade/";
                    String pushDir = upgradeDir + "LightUpgradePush/";
                    File pushFile = new File(pushDir + pushKey);
                    String pushBasePath = new File(pushDir).getCanonicalPath() + File.separator;
                    // Canonical paths resolve '..' and links, so a key that would land outside
                    // LightUpgradePush is logged and no file is touched.
                    if (!pushFile.getCanonicalPath().startsWith(pushBasePath)) {
                        Logger2.debug("ExtendUtils", "push msg file name invalid!!!");
                    } else if (pushFile.exists()) {
                        Logger2.debug("ExtendUtils", "push msg file exist!!!");
                    } else {
                        File dir = new File(pushDir);
                        // First message: the directory is created and the marker file written.
                        if (!dir.exists()) {
                            if (!pushFile.exists()) {
                                if (pushFile.getParentFile() != null) {
                                    pushFile.getParentFile().mkdirs();
                                }
                                pushFile.createNewFile();
                            }
                        } else {
                            File[] files = dir.listFiles();
                            // listFiles returns null when the directory cannot be read; the marker
                            // is then created as if none existed.
                            if (files == null) {
                                if (!pushFile.exists()) {
                                    if (pushFile.getParentFile() != null) {
                                        pushFile.getParentFile().mkdirs();
                                    }
                                    pushFile.createNewFile();
                                }
                            } else if (files.length > 1) {
                                for (int i = 1; i < files.length; i++) {
                                    File oldFile = files[i];
                                    if (oldFile.exists()) {
                                        oldFile.delete();
                                    }
                                }
                            } else if (files.length == 1) {
                                File oldFile = files[0];
                                if (oldFile.exists()) {
                                    oldFile.renameTo(pushFile);
                                }
                            } else if (!pushFile.exists()) {
                                if (pushFile.getParentFile() != null) {
                                    pushFile.getParentFile().mkdirs();
                                }
                                pushFile.createNewFile();
                            }
                        }
                    }
                } catch (Exception e) {
                    // File errors are only logged; they never stop the query.
                    Logger2.debug("ExtendUtils", "create push msg file failed!!!", e);
                }
            }
        }

        // Checked after the request returns, so a task stopped while the request ran reports the
        // reply with codes 1 and 4 instead of proceeding.
        if (!task.isRunning()) {
            Logger2.info("QueryRequestChain",
                    "this app request has been stop " + Thread.currentThread().getId());
            task.callResultToCaller(1, response, 4);
            return false;
        }

        if (response == null) {
            Logger2.info("QueryRequestChain", "response is null  , query fail");
            // When bit 67108864 is set, the query stat helper on the bridge config is created on
            // first use.
            if ((BaseRequest.sFlagLocal.get().intValue() & 67108864) == 67108864) {
                BridgeConfig statBridge = ModuleBridgeHolder.config;
                if (statBridge.queryStatHelper == null) {
                    statBridge.queryStatHelper = new QueryStatHelper();
                }
                statBridge.getContext();
            }

            // Failure is reported on a fresh instance from info.newInstance, with stat 303 and
            // codes 3 and 6.
            AppUpdateInfo failInfo = info.newInstance();
            failInfo.stat = 303;
            task.callResultToCaller(3, failInfo, 6);
            return false;
        }

        response.requestTime = requestTime;
        // Patch data is kept only when it is complete and targets an upgrade from the installed
        // version. For example, installed 100, old 100, new 101 and vercode 101 pass. New 101 with
        // vercode 102 fails and clears bit 2 of the flags, and a file name ending in .patch then
        // makes the reply a full upgrade by emptying patch.
        if (!TextUtils.isEmpty(response.patch)) {
            long verCode = AppInfoHolder.instance.getVersionCode();
            AppUpdateInfo.PatchProperty patchProperties = response.patchProperties;
            if (response.patchSize <= 0 ||
                    TextUtils.isEmpty(response.getPatchSha256()) ||
                    patchProperties == null ||
                    patchProperties.oldVersionCode != verCode ||
                    patchProperties.newVersionCode <= verCode ||
                    patchProperties.newVersionCode != response.vercode) {
                Logger2.info("QueryRequestChain",
                        "checkUpdateInfo versionCode:" +
                                verCode +
                                " appinfo.vercode:  " +
                                response.vercode);
                ThreadLocal<Integer> flagLocal = BaseRequest.sFlagLocal;
                flagLocal.set(flagLocal.get().intValue() & ~2);
                if (!TextUtils.isEmpty(response.filename) &&
                        response.filename.endsWith(".patch")) {
                    Logger2.info("QueryRequestChain",
                            " patch check error , change to full mode");
                    response.patch = "";
                }
            }
        }

        Logger2.debug("QueryRequestChain", " QueryRequestChain response " + response);
        // The validated reply is stored on the task, and true signals that this step succeeded.
        task.setAppUpdateInfo(response);
        return true;
    }
}
