/*
 * Reads the signatures stored in the apk file and compares them with those of the installed
 * package of the same name. Any failure along the way gives false.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.util.Arrays;

/**
 * An apk is safe to install when it parses, and, when its package is already installed, it is
 * signed with the same signatures as the installed one.
 */
public final class ApkSafetyChecker {

    private ApkSafetyChecker() {
    }

    public static boolean isSafe(Context context, String apkPath) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_SIGNATURES fills the signatures field. A null result means the file could not be
            // parsed as a package.
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null) {
                return false;
            }
            PackageInfo installedInfo;
            try {
                installedInfo = packageManager.getPackageInfo(archiveInfo.packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                // When the package is not installed, there is nothing to compare against, so a new
                // package passes.
                return true;
            }
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            // Arrays.equals needs the same number of signatures in the same order, each equal by
            // content. A missing array on either side fails.
            return archiveSignatures != null && installedSignatures != null
                && Arrays.equals(archiveSignatures, installedSignatures);
        } catch (Exception e) {
            Logger2.error("ApkSafetyChecker", "check apk failed:" + e);
            return false;
        }
    }
}
