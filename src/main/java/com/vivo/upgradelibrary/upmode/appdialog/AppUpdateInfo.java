package com.vivo.upgradelibrary.upmode.appdialog;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.PushUpdateInfo;

import java.util.List;

/**
 * One upgrade answer of the server for a package: the new version, where to download the full
 * APK or a patch, its size and hashes, the upgrade level and the silent install rules. stat holds
 * the query result (210 found, 300/303 failed, 302 no network).
 */
public class AppUpdateInfo {
    public String pkgName;
    public int vercode;
    public String newVerName;
    public String updateContent;
    public int level;
    /** The level as the server sent it, before the check chain adjusted level. */
    public int originalLevel;
    public int stat;
    public int allowSiUpdate;
    public int directDownload;
    public int silentUpgradeNetConfig;

    public String durl;
    public String filename;
    public String redirectUrl;
    public long size;
    public String sha256;

    /** Patch description, parsed into patchProperties; empty when there is no patch. */
    public String patch;
    public long patchSize;
    public String patchSha256;
    public PatchProperty patchProperties;

    public String padding;
    public PaddingProperty paddingProperty;

    public SilentInstallConfig sic;
    public PushUpdateInfo mPushUpdateInfo;

    /** Milliseconds the query took, and the time spent truncating a download. */
    public long requestTime;
    public long truncateTime;

    public AppUpdateInfo newInstance() {
        return new AppUpdateInfo();
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSha256() {
        return sha256;
    }

    public String getPatchSha256() {
        return patchSha256;
    }

    /** "0" when there is no patch. */
    public String getPatchVersion() {
        if (patchProperties == null || TextUtils.isEmpty(patchProperties.patchVersion)) {
            return "0";
        }
        return patchProperties.patchVersion;
    }

    /** The size that is downloaded: the patch's when there is one, else the full APK's. */
    public long getRealSize() {
        if (!TextUtils.isEmpty(patch) && patchSize > 0) {
            return patchSize;
        }
        return size;
    }

    public static class PatchProperty {
        public String patchVersion;
        public long newVersionCode;
        public long oldVersionCode;
    }

    public static class PaddingProperty {
        public long paddingSize;
        public long paddingSha256;
        public long patchSha256;
    }

    public static class SilentInstallConfig {
        /** False when the silent install must wait for one of insTime. */
        public boolean condition;
        public List<InstallTime> insTime;

        public static class InstallTime {
            public int insTiming;
            public int insExtra;
        }
    }
}
