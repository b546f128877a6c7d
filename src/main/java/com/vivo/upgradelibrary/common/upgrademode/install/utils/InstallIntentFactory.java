package com.vivo.upgradelibrary.common.upgrademode.install.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.io.File;

/**
 * Builds the intent that opens the system installer for an apk. The apk is shared through the
 * app's upgrade file provider (authority: package name + ".upgrade.fileprovider"); without it no
 * intent is built.
 */
public final class InstallIntentFactory {

    private InstallIntentFactory() {
    }

    public static Intent createInstallIntent(Context context, String apkPath, boolean checkSafe,
            boolean antiFakeInstall) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileprovider",
                    new File(apkPath));
        } catch (Exception e) {
            Logger2.error("Upgrade.PackageUtils", "get apk uri failed:" + e);
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, checkSafe || antiFakeInstall);
        intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, context.getPackageName());
        return intent;
    }
}
