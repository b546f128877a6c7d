/*
 * Holds three version strings, any of which may be null, and compares them by value so that equal
 * versions match as map or set keys.
 */
package com.vivo.vcodeimpl.db.interf;

import android.text.TextUtils;

/**
 * The versions an event was recorded under: the module's version code and name and the system's
 * software version. Events of different versions are uploaded in separate batches.
 */
public class VersionInfo {
    private final String versionCode;
    private final String versionName;
    private final String softwareVersion;

    public VersionInfo(String versionCode, String versionName, String softwareVersion) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.softwareVersion = softwareVersion;
    }

    /**
     * Copies the three references; strings are immutable, so the copy can't change with the
     * source.
     */
    public VersionInfo(VersionInfo other) {
        this(other.versionCode, other.versionName, other.softwareVersion);
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionInfo)) {
            return false;
        }
        VersionInfo other = (VersionInfo) obj;
        // TextUtils.equals treats two nulls as equal, so versions missing the same parts still
        // match.
        return TextUtils.equals(versionCode, other.versionCode)
                && TextUtils.equals(versionName, other.versionName)
                && TextUtils.equals(softwareVersion, other.softwareVersion);
    }

    @Override
    public int hashCode() {
        // Nulls hash as 0, in step with equals; for code "1" with the others null, the result is
        // 49 * 31 * 31 = 47089.
        int result = versionCode == null ? 0 : versionCode.hashCode();
        result = 31 * result + (versionName == null ? 0 : versionName.hashCode());
        return 31 * result + (softwareVersion == null ? 0 : softwareVersion.hashCode());
    }
}
