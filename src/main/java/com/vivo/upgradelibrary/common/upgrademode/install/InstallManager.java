/*
 * Entry point for installing a downloaded update by package name, either silently or through the
 * normal installer. Both methods look up the cached update info, fill an InstallParams with
 * per-package preference keys and the stored md5, and hand a task to ThreadPool. The installer
 * objects cached in this class's fields are reused by those tasks, and each outcome comes back
 * through notifyResult on the main thread.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.sharedpreference.PreferenceHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstall;
import com.vivo.upgradelibrary.normal.upgrademode.install.DefaultInstall;
import com.vivo.upgradelibrary.normal.upgrademode.install.NormalInstall;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public final class InstallManager {
    /**
     * Bound to the main looper so that listener results are always delivered on the main thread.
     */
    public final Handler mainHandler;

    /**
     * Installers are cached here and rebuilt when a call brings a different info object; the tasks
     * read them from these fields.
     */
    public NormalInstall normalInstall;
    public DefaultInstall defaultInstall;
    public AppStoreInstall appStoreInstall;

    public InstallManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void notifyResult(OnInstallListener listener, String pkgName, boolean success) {
        // With a null listener there is no one to tell, so no task is posted.
        if (listener == null) {
            return;
        }
        mainHandler.post(new InstallResultTask(listener, pkgName, success));
    }

    public void installSilently(OnInstallListener listener, String pkgName, boolean allowDowngrade) {
        AppQueryManager cache = AppQueryManager.instance;
        AppUpdateInfo info = cache.infos.get(pkgName);
        // No cached info for the package means there is nothing to install, and the listener gets
        // false at once.
        if (info == null) {
            notifyResult(listener, pkgName, false);
            return;
        }

        if (ExtendUtils.isOverseas) {
            // Overseas, an allowSiUpdate of zero forbids silent install for this update.
            if (info.allowSiUpdate == 0) {
                Logger2.w("UpgradeManager", "oversea not allowed installSilent ,return");
                notifyResult(listener, pkgName, false);
                return;
            }
        }

        SharedPreferences.Editor editor = PreferenceHolder.instance.preferences.edit();
        // The install request is recorded before the attempt runs, so the flag is set even when
        // the install later fails.
        editor.putBoolean("vivo_upgrade_have_click_installed", true);
        editor.commit();

        InstallParams params = new InstallParams();
        params.pkgName = pkgName;

        // Each key is a fixed prefix followed by the package name, so every package keeps its own
        // current and target version codes; for package a.b both keys end in a.b.
        String versionCodeKey = StringUtils2.concat("vivo_upgrade_version_code_", pkgName);
        String targetVersionCodeKey = StringUtils2.concat("vivo_upgrade_target_version_code_", pkgName);

        params.targetVersionCodeKey = targetVersionCodeKey;
        params.versionCodeKey = versionCodeKey;
        // allowDowngrade maps to forceReinstall, which BaseInstaller.doInstall passes to the APK
        // install call.
        params.forceReinstall = allowDowngrade;
        params.md5 = ContextHolder.instance.getMd5(pkgName, false);

        // The installers are chosen and rebuilt inside InstallDispatchTask on the worker thread.
        ThreadPool.getExecutor().execute(new InstallDispatchTask(this, info, params, listener, pkgName));
    }

    public void startInstall(String pkgName, OnInstallListener listener, boolean forceReinstall, boolean forceInstall) {
        AppQueryManager cache = AppQueryManager.instance;
        AppUpdateInfo info = cache.infos.get(pkgName);
        if (info == null) {
            notifyResult(listener, pkgName, false);
            return;
        }

        // Built from this call's info and reused only while later calls bring the same info.
        if (normalInstall == null || normalInstall.updateInfo != info) {
            normalInstall = new NormalInstall(ModuleBridgeHolder.config.getContext(), info);
        }

        InstallParams params = new InstallParams();
        params.pkgName = pkgName;

        String vercodekey = StringUtils2.concat("vivo_upgrade_version_code_", pkgName);
        String tvercodekey = StringUtils2.concat("vivo_upgrade_target_version_code_", pkgName);

        params.targetVersionCodeKey = tvercodekey;
        params.versionCodeKey = vercodekey;
        params.forceReinstall = forceReinstall;
        params.md5 = ContextHolder.instance.getMd5(pkgName, false);
        // forceInstall replaces the checkResult default that the constructor took from the app's
        // system-uid status.
        params.checkResult = forceInstall;

        // ManagerInstallTask reads manager.normalInstall when it runs, not through a reference
        // captured here.
        ThreadPool.getExecutor().execute(new ManagerInstallTask(this, listener, pkgName, params));
    }
}
