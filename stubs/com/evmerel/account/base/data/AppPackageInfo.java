// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.data;

import android.content.Context;

/** What the SDK knows about the app that hosts it. */
public class AppPackageInfo {
    private static final AppPackageInfo INSTANCE = new AppPackageInfo();

    public Context context;
    public String packageName;
    public long versionCode;
    public String versionName;
    public boolean isDebug;
    public String sdkVersionName;
    public int sdkVersionCode;
    public boolean isSystemApp;
    public int passportSdkVersion;

    public static AppPackageInfo getInstance() {
        return INSTANCE;
    }

    /** Whether the app ships the passport SDK, which sets a version above 0. */
    public boolean isImportPassportSdk() {
        return passportSdkVersion > 0;
    }
}
