// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Facts about the host app and the device's account app. */
public class AccountUtils {
    /** Version of the account app; none is installed here. */
    private static final int ACCOUNT_APP_VERSION = 0;
    private static final int AIDL_VERIFY_PASSWORD_MIN_VERSION = 5600;

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AccountLog.warn("AccountUtils", "package info not found: " + e.getMessage());
            return null;
        }
    }

    public static long getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.getLongVersionCode();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static boolean isAppDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the package is signed like the system, i.e. shares the "android" signature. */
    public static boolean isSystemSign(Context context, String packageName) {
        return context.getPackageManager().checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH;
    }

    public static int getAccountVersion() {
        return ACCOUNT_APP_VERSION;
    }

    public static String getAccountVersionName() {
        return ACCOUNT_APP_VERSION > 0 ? String.valueOf(ACCOUNT_APP_VERSION) : "";
    }

    public static boolean isAccountSupportAIDLVerifyPassword() {
        return getAccountVersion() >= AIDL_VERIFY_PASSWORD_MIN_VERSION;
    }
}
