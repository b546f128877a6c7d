package com.vivo.upgradelibrary.common.upgrademode.install.utils;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.upgrademode.install.ShellInstallUtils;
import com.vivo.upgradelibrary.common.upgrademode.install.ShellResult;

/**
 * Silent install through pm. Returns 1 on success; otherwise the exit code of pm, or -1 when it
 * could not run, reported no success or exited with 1.
 */
public final class InstallUtils {

    private InstallUtils() {
    }

    public static int installApk(Context context, String path, String installerPkg, boolean forceReinstall) {
        ShellResult shellResult = ShellInstallUtils.executeInstallCommand(context, path);
        Logger2.d("InstallUtils", "install by " + installerPkg + " reinstall " + forceReinstall + " result "
                + shellResult.result + " " + shellResult.successMsg + " " + shellResult.errorMsg);
        if (shellResult.result == 0 && shellResult.successMsg != null && shellResult.successMsg.contains("Success")) {
            return 1;
        }
        return (shellResult.result == 0 || shellResult.result == 1) ? -1 : shellResult.result;
    }
}
